/*
 * newInstance stores MenuParams in a field rather than in the argument bundle, so a fragment that
 * the system re-creates has no parameters and onCreate dismisses it. onAttach takes the click and
 * long-click listeners from the host Context when it implements them. onCreateView then builds
 * every view in code from MenuParams, with actionBarSize setting both the top offset and the size
 * of each square icon. onStart makes the dialog window fill the screen with a transparent
 * background, so the root view's colour is the only backdrop.
 */
package com.zenmetor.widget.contextmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetor.widget.contextmenu.interfaces.OnMenuItemClickListener;
import com.zenmetor.widget.contextmenu.interfaces.OnMenuItemLongClickListener;

/**
 * A full-screen menu: a column of titled square icons under the action bar, sliding in. A tap
 * calls the host activity's OnMenuItemClickListener, a long tap its OnMenuItemLongClickListener.
 */
public class ContextMenuDialogFragment extends DialogFragment {

    /**
     * A tag the caller can pass when showing the fragment.
     */
    public static final String TAG = ContextMenuDialogFragment.class.getSimpleName();

    private MenuParams mMenuParams;
    private OnMenuItemClickListener mItemClickListener;
    private OnMenuItemLongClickListener mItemLongClickListener;

    public static ContextMenuDialogFragment newInstance(MenuParams menuParams) {
        ContextMenuDialogFragment fragment = new ContextMenuDialogFragment();
        // Kept only in memory and not in getArguments, which is why a re-created instance finds it
        // null.
        fragment.mMenuParams = menuParams;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener leaves it null, and a tap then only dismisses
        // the menu.
        if (context instanceof OnMenuItemClickListener) {
            mItemClickListener = (OnMenuItemClickListener) context;
        }
        if (context instanceof OnMenuItemLongClickListener) {
            mItemLongClickListener = (OnMenuItemLongClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent theme with no title, so nothing but the views built below covers the host
        // screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        if (mMenuParams == null) {
            // Re-created by the system without its parameters: nothing to show.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x99000000);
        // This fires only for taps that no item handles, that is, taps outside the column.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // closableOutside defaults to true in MenuParams; when it is false, a tap outside
                // is ignored and only an item closes the menu.
                if (mMenuParams.closableOutside) {
                    dismiss();
                }
            }
        });

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column wraps its items and is pinned to the top-right corner.
        FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        // The column starts one action bar height down, so it sits just below the action bar.
        columnParams.topMargin = mMenuParams.actionBarSize;
        root.addView(column, columnParams);

        // Each icon is a square as tall as the action bar; for a side of 168 px the icons are 168
        // by 168 and the title padding is 42 px on each side.
        int side = mMenuParams.actionBarSize;
        for (int i = 0; i < mMenuParams.menuObjects.size(); i++) {
            // Items are added in list order, so the index passed to the listeners is the item's
            // index in menuObjects.
            column.addView(createItem(context, mMenuParams.menuObjects.get(i), i, side));
        }
        // The column starts shifted right by one icon width and fully transparent, then slides in
        // and fades up over 200 ms.
        column.setTranslationX(side);
        column.setAlpha(0f);
        column.animate().translationX(0).alpha(1f).setDuration(200).start();
        return root;
    }

    /**
     * position is final so the listeners below can capture it.
     */
    private View createItem(Context context, MenuObject menuObject, final int position, int side) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        TextView title = new TextView(context);
        title.setText(menuObject.title);
        title.setTextColor(Color.WHITE);
        title.setPadding(side / 4, 0, side / 4, 0);
        item.addView(title);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        icon.setBackgroundColor(Color.WHITE);
        // Bitmap comes first, then drawable, then resource; a resource of 0 counts as unset, and
        // with none of the three the icon stays an empty white square.
        if (menuObject.bitmap != null) {
            icon.setImageBitmap(menuObject.bitmap);
        } else if (menuObject.drawable != null) {
            icon.setImageDrawable(menuObject.drawable);
        } else if (menuObject.resource != 0) {
            icon.setImageResource(menuObject.resource);
        }
        item.addView(icon, new LinearLayout.LayoutParams(side, side));

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the menu views as attached.
                if (mItemClickListener != null) {
                    mItemClickListener.onMenuItemClick(v, position);
                }
                dismiss();
            }
        });
        item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemLongClickListener != null) {
                    mItemLongClickListener.onMenuItemLongClick(v, position);
                }
                dismiss();
                // Returning true consumes the long press, so no click follows it and the click
                // listener isn't also called.
                return true;
            }
        });
        return item;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By now super.onStart has shown the dialog, so these window settings replace the defaults
        // the dialog was shown with.
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
