/*
 * Pages through two preview images of the theme, loaded from the unpacked archive in the theme
 * cache by the shared image loader. Each page is inflated when asked for and removed when
 * destroyed. instantiateItem returns the page view itself, which is why isViewFromObject compares
 * the two directly. CopyAssetsTask builds a new adapter after every copy attempt.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemePagerAdapter extends PagerAdapter {
    private static final String TAG = ThemePagerAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;
    /**
     * Shared by all adapters and taken from the singleton on the first construction. MainActivity
     * must have called init before displayImage runs.
     */
    static ImageLoader imageLoader = null;
    SharedPreferences       prefs;

    public ThemePagerAdapter(Context context) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader == null)
            imageLoader = ImageLoader.getInstance();
        prefs = context.getSharedPreferences("jp.obtenor.app.ccpltheme.theme873.prefs", Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getCount() {
        // Fixed at two pages: position 0 shows preview0.jpg and any other position shows
        // preview1.jpg.
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added to the container by hand below.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.page_theme_image, null);

        final ImageView img = (ImageView) view.findViewById(R.id.img);
        String imageUrl = "file://"  + StorageUtils.getThemeCacheDir() + "/873" + "/previews/theme/";
        if (position == 0) {
            try {
                // Exceptions are only logged through logDebug, so they are silent unless DEBUG is
                // true.
                imageLoader.displayImage(imageUrl + "preview0.jpg", img);
            } catch (Exception e) {
                Logger.logDebug(TAG, e.getMessage());
            }
        } else {
            try {
                imageLoader.displayImage(imageUrl + "preview1.jpg", img);
            } catch (Exception e) {
                Logger.logDebug(TAG, e.getMessage());
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
