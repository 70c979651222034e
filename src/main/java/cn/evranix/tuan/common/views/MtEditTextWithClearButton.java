/*
 * A plain EditText that offers only the (context, attrs) constructor that layout inflation calls.
 */
package cn.evranix.tuan.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The login screen's password field.
 */
public class MtEditTextWithClearButton extends EditText {
	public MtEditTextWithClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
