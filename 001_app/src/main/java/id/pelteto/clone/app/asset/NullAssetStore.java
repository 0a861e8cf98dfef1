package id.pelteto.clone.app.asset;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.output.NullOutputStream;

/**
 * A store that holds nothing: reads find no asset and writes are discarded.
 */
public class NullAssetStore extends AssetProvider {

    @Override
    public InputStream getInputStream(AssetKey assetKey) {
        return null;
    }

    @Override
    public OutputStream getOutputStream(AssetKey assetKey) {
        return new NullOutputStream();
    }

    @Override
    public void deleteAsset(AssetKey assetKey) {
    }
}
