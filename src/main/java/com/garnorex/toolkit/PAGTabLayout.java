package com.garnorex.toolkit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class PAGTabLayout extends TabLayout {

    public PAGTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTabListener();
    }

    /**
     * Load the tab Layout via Reflection so that we can Change the Layout Params
     * and the font type
     * @param tab
     * @param customTypefaceId
     */
    private void updateTabView(Tab tab, int customTypefaceId) {
        // The tab's "view" field is read by reflection. If the field is missing or
        // inaccessible, the exception is ignored and the tab keeps its default height and font.
        // The padding call below still runs.
        try {
            Field field = Tab.class.getDeclaredField("view");
            field.setAccessible(true);
            ViewGroup tabViewGroup = (ViewGroup) field.get(tab);
            MarginLayoutParams params = (MarginLayoutParams) tabViewGroup.getLayoutParams();
            params.height = tabHeight;
            tabViewGroup.requestLayout();
            int childCount = tabViewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = tabViewGroup.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView)child).setTypeface(PorscheTypefaces.getTypeface(getContext(), customTypefaceId));
                }
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
        tab.view.setPadding(0, 0, 0, 0);
    }

    int tabHeight;

    /**
     * Sets the tab height and registers a listener that updates the fonts
     * of all tabs when a tab is selected
     */
    private void setupTabListener() {
        tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, getResources().getDisplayMetrics());

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                int selectedTabPosition = tab.getPosition();
                // Every tab is restyled on each callback: the index equal to selectedTabPosition
                // gets font id 3, all others get 2.
                for (int i = 0; i < getTabCount(); i++) {
                    if (i == selectedTabPosition) {
                        updateTabView(getTabAt(i), 3);
                    } else {
                        updateTabView(getTabAt(i), 2);
                    }
                }
            }
            @Override
            public void onTabUnselected(Tab tab) {
                // do nothing
            }
            @Override
            public void onTabReselected(Tab tab) {
                // do nothing
            }
        });
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);

        // Sets the initial font: 3 for a tab added as selected, 2 otherwise.
        if (setSelected) {
            updateTabView(tab, 3);
        } else {
            updateTabView(tab, 2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always tabHeight (58 dp), whatever the height spec says. Width is the spec
        // size even in UNSPECIFIED mode, where it can be 0.
        setMeasuredDimension(width, tabHeight);
    }

}
