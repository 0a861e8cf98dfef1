/*
 * Mutable bean holding one keystore's bytes with its type, store password, alias and key password;
 * KeyStoreHelper turns it into JSON and back. @Keep stops the class and its enum from being
 * renamed or stripped during shrinking, which reflective field-based JSON mapping depends on.
 */
package id.pelteto.clone.app.keystore;

import android.support.annotation.Keep;
import android.util.Base64;

import java.io.Serializable;
import java.util.Arrays;

@Keep
public class KeyStoreInfo implements Serializable {
    private static final long serialVersionUID = 1;

    @Keep
    public enum StoreType {
        JKS,
        BKS,
        PKCS12
    }

    /**
     * Defaults to JKS, so a new object or JSON lacking this field reports JKS.
     */
    private StoreType mStoreType = StoreType.JKS;
    private byte[] mData;
    private String mStorePassword;
    private String mAlias;
    private String mKeyPassword;

    public StoreType getStoreType() {
        return mStoreType;
    }

    public void setStoreType(StoreType storeType) {
        mStoreType = storeType;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public String getStorePassword() {
        return mStorePassword;
    }

    public void setStorePassword(String storePassword) {
        mStorePassword = storePassword;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getKeyPassword() {
        return mKeyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        mKeyPassword = keyPassword;
    }

    /**
     * Only the data decides emptiness: an object with passwords and alias set but no bytes is
     * still empty, and KeyStoreHelper then removes it instead of saving it.
     */
    public boolean isEmpty() {
        return mData == null || mData.length == 0;
    }

    public String getDataBase64() {
        // NO_WRAP yields a single line; the setter decodes with the same flag, so a round trip
        // returns equal bytes and null maps to null both ways.
        return mData == null ? null : Base64.encodeToString(mData, Base64.NO_WRAP);
    }

    public void setDataBase64(String dataBase64) {
        setData(dataBase64 == null ? null : Base64.decode(dataBase64, Base64.NO_WRAP));
    }

    @Override
    public String toString() {
        // Arrays.toString prints the bytes as a bracketed list of signed values, or "null" when
        // none are set.
        return "KeyStoreInfo{" +
                "mStoreType=" + mStoreType +
                ", mData=" + Arrays.toString(mData) +
                ", mStorePassword='" + mStorePassword + '\'' +
                ", mAlias='" + mAlias + '\'' +
                ", mKeyPassword='" + mKeyPassword + '\'' +
                '}';
    }
}
