// Stand-in for the native library libbms_oreo, which can't be had: the natives of AppConfig. The
// gateway calls hand on to the library's Kotlin twins; the text cipher is the stand-in's own; no
// licence is ever made or accepted.
package stubs.bms;

import com.zenreno.library.AppConfig;
import com.zenreno.library.AppConfigGetSerialNumberKt;
import com.zenreno.library.CheckConnectionOKKt;
import com.zenreno.library.DbTypeKt;
import com.zenreno.library.ExecuteSQLKt;
import com.zenreno.library.RTCDataSet;
import com.zenreno.library.rtcVariable;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.TimeZone;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = AppConfig.class, isInAndroidSdk = false)
public class ShadowAppConfig {
    private static final int IV = 12, TAG_BITS = 128;
    private static volatile String applicationName = "";

    @RealObject private AppConfig real;

    @Implementation protected void pAppConfigSetApplicationName(String name) { applicationName = name; }

    @Implementation protected void pCreateAppConfigDataModule(String configLocation) {}

    @Implementation protected void pAppCreateRTCDataModule() {}

    @Implementation protected void pAppConfigSetVariable(String name, String value) { rtcVariable.INSTANCE.getGlobalMap().put(name, value); }

    @Implementation protected String pAppConfigGetVariable(String name) { return rtcVariable.INSTANCE.getGlobalMap().getOrDefault(name, ""); }

    @Implementation protected String pAppConfigGetDBType() throws InterruptedException { return ShadowAppConfig.<String>await(DbTypeKt::dbType_); }

    @Implementation
    protected boolean pAppCheckConnectionOK() throws InterruptedException {
        return ShadowAppConfig.<Boolean>await(c -> CheckConnectionOKKt.checkConnectionOK_(real, c));
    }

    @Implementation
    protected long pAppConfigGetSerialNumber(String name) throws InterruptedException {
        return ShadowAppConfig.<Long>await(c -> AppConfigGetSerialNumberKt.getSerialNumber_(name, c));
    }

    @Implementation
    protected void pAppConfigExecuteSQL(String sql) throws InterruptedException { await(c -> ExecuteSQLKt.executeSQL_(sql, c)); }

    @Implementation protected long pAppConfigGetSQLIntegerData(String sql) { return real.getSQLIntegerData(sql); }

    @Implementation protected String pAppConfigGetSQLStringData(String sql) { return real.getSQLStringData(sql); }

    /** The server's clock as wall-clock seconds (the inverse of DBField.asDate). */
    @Implementation
    protected long pAppConfigGetServerUnixTimeStamp() {
        RTCDataSet set = new RTCDataSet();
        set.getData("select now() as cc");
        long seconds = (set.fieldByName("cc").getAsDate().getTime() + TimeZone.getDefault().getRawOffset()) / 1000;
        set.free();
        return seconds;
    }

    /** AES-GCM under the stand-in's own key, a random IV before the cipher text, base64. */
    @Implementation
    protected String pAppConfigEncryptText(String text) throws GeneralSecurityException {
        byte[] iv = new byte[IV];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(iv, IV + sealed.length);
        System.arraycopy(sealed, 0, out, IV, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** "" for text that this cipher did not make. */
    @Implementation
    protected String pAppConfigDecryptText(String text) {
        try {
            byte[] in = Base64.getDecoder().decode(text);
            byte[] plain = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, IV)).doFinal(in, IV, in.length - IV);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    @Implementation protected boolean pAppConfigCanLogin(String login, String password) { return false; }

    @Implementation protected String pAppConfigGetOvstKey(String text) { return ""; }

    /** The licence check stays in force: no key is valid. */
    @Implementation
    protected boolean pAppValidateLicense(String macAddress, String hospCode, String licenseKey, long licenseType) { return false; }

    private static Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest("libbms_oreo stand-in text key".getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
        return c;
    }

    /** Runs one of the Kotlin twins (a suspend function) to its end on this thread. */
    private static <T> T await(java.util.function.Function<Continuation<? super T>, Object> twin) throws InterruptedException {
        Function2<CoroutineScope, Continuation<? super T>, Object> block = (scope, c) -> twin.apply(c);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, block);
    }
}
