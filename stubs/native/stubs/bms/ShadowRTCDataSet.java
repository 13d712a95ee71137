// Stand-in for the native library libbms_oreo, which can't be had: the natives of RTCDataSet. It
// extends the DBDataSet shadow so that Robolectric finds the base class's natives for an RTCDataSet.
package stubs.bms;

import com.zenreno.library.RTCDataSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = RTCDataSet.class, isInAndroidSdk = false)
public class ShadowRTCDataSet extends ShadowDBDataSet {
    @RealObject private RTCDataSet real;

    @Implementation protected long pRTCDataSetObjectCreate() { return DataSet.create(); }

    /** The internal native under its module-mangled JVM name. */
    @Implementation
    public void pRTCDataSetObjectFromXML$obs_complain(long h, String xml) { DataSet.of(h).fromXml(xml); }

    /** Fetching and updating go through the Kotlin side, which talks to the gateway. */
    @Implementation protected void pRTCDataSetObjectGetDataSet(long h, String sql) { real.getData(sql); }

    @Implementation protected void pRTCDataSetObjectUpdateData(long h, String table) { real.updateData(table); }

    @Implementation protected String pRTCDataSetObjectExtractChanges(long h) { return DataSet.of(h).extractChanges(); }

    @Implementation protected boolean pRTCDataSetGetActive(long h) { return DataSet.of(h).active(); }

    @Implementation protected void pFreeRTCDataSetObject(long h) { DataSet.free(h); }
}
