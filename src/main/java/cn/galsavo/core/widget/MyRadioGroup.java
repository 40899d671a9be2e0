/*
 * Each child is watched when it is added, and watching descends into added ViewGroups. When a
 * watched RadioButton becomes checked, the group records its id, unchecks every other RadioButton
 * in its tree and then notifies the listener.
 */
package cn.galsavo.core.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/** A LinearLayout whose RadioButtons, nested at any depth, are checked one at a time. */
public class MyRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private int mCheckedId;

	private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Unchecking a button fires this listener with false, which is ignored, so
				// uncheckOthers never re-enters check.
				check(buttonView.getId());
			}
		}
	};

	public MyRadioGroup(Context context) {
		super(context);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// watch runs once per added child, so it covers only the buttons inside that child at this
		// moment.
		watch(child);
	}

	private void watch(View view) {
		if (view instanceof RadioButton) {
			((RadioButton) view).setOnCheckedChangeListener(childListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				watch(group.getChildAt(i));
			}
		}
	}

	private void check(int id) {
		mCheckedId = id;
		uncheckOthers(this);
		if (mOnCheckedChangeListener != null) {
			// The listener runs after the other buttons are unchecked, so it sees the group with a
			// single checked id.
			mOnCheckedChangeListener.onCheckedChanged(this, id);
		}
	}

	private void uncheckOthers(View view) {
		if (view instanceof RadioButton) {
			// Buttons are compared by id alone; every RadioButton whose id equals mCheckedId keeps
			// its checked state.
			if (view.getId() != mCheckedId) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i));
			}
		}
	}
}
