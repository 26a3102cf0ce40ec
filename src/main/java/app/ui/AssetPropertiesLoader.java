/*
 * Loads key=value assets into one Properties object that the loader owns. Each loadAsset call adds
 * to that same object and returns it, so a later file overrides equal keys, and an IOException
 * leaves the object as it was.
 */
package app.ui;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetPropertiesLoader
{
    private Context context;
    private Properties properties;

    public AssetPropertiesLoader(Context context)
    {
        this.context = context;
        this.properties = new Properties();
    }

    public Properties loadAsset(String filename)
    {
        try
        {
            InputStream is = context.getAssets().open(filename);

            this.properties.load(is);
        } catch (IOException e) { }

        // finally we have to return it
        return this.properties;
    }
}
