/*
 * A plain AutoCompleteTextView that offers only the (context, attrs) constructor that layout
 * inflation calls.
 */
package cn.evranix.tuan.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The login screen's account field.
 */
public class MtAutoCompleteTextViewWithClearButton extends AutoCompleteTextView {
	public MtAutoCompleteTextViewWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
