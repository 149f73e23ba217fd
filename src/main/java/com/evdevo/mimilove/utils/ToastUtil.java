/*
 * Reuses one static Toast: the first call creates it with the given context, later calls swap its
 * text and show it again.
 */
package com.evdevo.mimilove.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast;

	public static Toast showShort(Context context, CharSequence content) {

		if (toast == null) {

			toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);

		}
		toast.show();

		return toast;
	}

}
