// Stand-in for the native library libbms_oreo, which can't be had: the natives of DBDataSet (and so
// of RTCDataSet, which extends it), kept in DataSet.
package stubs.bms;

import com.zenreno.library.DBDataSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = DBDataSet.class, isInAndroidSdk = false)
public class ShadowDBDataSet {
    @Implementation protected void pDB_DataSetCancel(long h) { DataSet.of(h).cancel(); }

    @Implementation
    protected long pDB_DataSetFieldByIndex(long h, int index) {
        return index >= 0 && index < DataSet.of(h).fieldCount() ? DataSet.fieldHandle(h, index) : 0;
    }

    @Implementation protected long pDB_DataSetRecordCount(long h) { return DataSet.of(h).recordCount(); }

    @Implementation protected boolean pDB_DataSetBOF(long h) { return DataSet.of(h).bof(); }

    @Implementation protected boolean pDB_DataSetEOF(long h) { return DataSet.of(h).eof(); }

    @Implementation protected void pDB_DataSetAppend(long h) { DataSet.of(h).append(); }

    @Implementation protected void pDB_DataSetInsert(long h) { DataSet.of(h).insert(); }

    @Implementation protected void pDB_DataSetEdit(long h) { DataSet.of(h).edit(); }

    @Implementation protected void pDB_DataSetFirst(long h) { DataSet.of(h).first(); }

    @Implementation protected void pDB_DataSetLast(long h) { DataSet.of(h).last(); }

    @Implementation protected long pDB_DataSetRecNo(long h) { return DataSet.of(h).recNo(); }

    @Implementation protected void pDB_DataSet_SetRecNo(long h, long recNo) { DataSet.of(h).setRecNo(recNo); }

    @Implementation
    protected long pDB_FieldByName(long h, String name) {
        int i = DataSet.of(h).indexOf(name);
        return i < 0 ? 0 : DataSet.fieldHandle(h, i);
    }

    @Implementation protected void pDB_DataSetPost(long h) { DataSet.of(h).post(); }

    @Implementation protected void pDB_DataSetDelete(long h) { DataSet.of(h).delete(); }

    @Implementation protected void pDB_DataSetNext(long h) { DataSet.of(h).next(); }

    @Implementation protected void pDB_DataSetPrior(long h) { DataSet.of(h).prior(); }

    @Implementation protected void pDB_DataSetOpen(long h) { DataSet.of(h).open(); }

    @Implementation protected void pDB_DataSetClose(long h) { DataSet.of(h).close(); }

    @Implementation protected int pDB_DataSetGetFieldCount(long h) { return DataSet.of(h).fieldCount(); }

    @Implementation protected int pDB_DataSetGetState(long h) { return DataSet.of(h).state(); }

    @Implementation
    protected long pDB_LocateStringField(long h, String field, String value) {
        return DataSet.of(h).locate(field, v -> value.equals(ShadowDBField.text(v)));
    }

    @Implementation
    protected long pDB_LocateIntegerField(long h, String field, long value) {
        return DataSet.of(h).locate(field, v -> v != null && ShadowDBField.integer(v) == value);
    }
}
