/*
 * Opens the theme detail screen by sending a browsable VIEW intent for the ccpl theme_detail URI
 * with id 873, then finishes the activity so it leaves the back stack.
 */
package jp.obtenor.app.ccpltheme.theme873;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ThemeDetailClickListener implements View.OnClickListener {
    final MainActivity activity;

    ThemeDetailClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent themeDetailIntent = new Intent(
                Intent.ACTION_VIEW, 
                Uri.parse("ccpl://ccpl/theme_detail?id=873"));
        themeDetailIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        activity.startActivity(themeDetailIntent);
        activity.finish();
    }
}
