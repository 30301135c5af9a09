// Stand-in for the Youmi ad SDK, which is not served: a plain placeholder banner of the size's
// fixed height that shows the word "Ad" and loads nothing.
package net.youmi.android.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AdSize adSize) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
		int height = Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density);
		setHeight(height);
		setMinWidth(context.getResources().getDisplayMetrics().widthPixels);
	}
}
