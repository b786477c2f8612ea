/*
 * Sets up process-wide services once, before any activity runs: the tagger is created from the
 * application, and the shared ImageLoader is initialised, as it must be before any displayImage
 * call.
 */
package fr.seltarel;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fr.seltarel.helpers.XitiTagger;

/**
 * Sets up the tagging and the image loader before any screen starts.
 */
public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XitiTagger.create(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
