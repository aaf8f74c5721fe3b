/*
 * A filter bar: a row of equal-width tabs, a 1px divider, and a content area under them. setupMenu
 * makes one tab per title. It also stacks the caller's content view, a translucent mask and a
 * 300dp popup container holding one popup view per tab, so tab i and popup child i match by index.
 * currentTabIndex, where -1 means closed, is the shared state. onTabClicked opens, switches or
 * closes the menu by it, showing only the chosen popup and highlighting its tab. closeMenu, also
 * reached by tapping the mask, hides everything and resets it to -1. The tab-text and tab-click
 * helpers need setupMenu to have run first.
 */
package com.norbenor.carrental.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbenor.carrental.R;

import java.util.List;

/**
 * 下拉筛选菜单
 * 支持在xml文件中设置属性
 */
public class DropDownMenu extends LinearLayout {

    /**
     * currentTabIndex: 当前选中弹框的索引
     * selectedTabTextColor: 选中的tab文字
     * unselectedTabTextColor: 未选中的tab文字
     * maskColor: 蒙版颜色
     * tabTextSize: tab文字大小
     * selectedTabIconRes: 选中的tab图标
     * unselectedTabIconRes: 未选中的tab图标
     */
    private int currentTabIndex = -1;
    /**
     * These defaults stay in effect only when the matching XML attribute is absent.
     */
    private int tabBorderColor = 0xFFCCCCCC;
    private int selectedTabTextColor = 0xFF890C85;
    private int unselectedTabTextColor = 0xFF111111;
    private int maskColor = 0x88888888;
    /**
     * With no attribute this stays 14 raw pixels, because getDimensionPixelSize returns the
     * default unchanged.
     */
    private int tabTextSize = 14;
    private int selectedTabIconRes;
    private int unselectedTabIconRes;

    private LinearLayout tabLayout;
    private FrameLayout popupContainer;
    private FrameLayout contentContainer;
    private View maskView;


    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);
        // This is read before tabBorderColor is overwritten, so the divider defaults to the
        // built-in grey rather than to the border attribute.
        int tabDividerColor = typedArray.getColor(8, tabBorderColor);
        tabBorderColor = typedArray.getColor(0, tabBorderColor);
        selectedTabTextColor = typedArray.getColor(6, selectedTabTextColor);
        unselectedTabTextColor = typedArray.getColor(7, unselectedTabTextColor);
        int tabBackgroundColor = typedArray.getColor(2, 0xFFFFFFFF);
        maskColor = typedArray.getColor(1, maskColor);
        // Stored in pixels, which is why addTab sets the size with COMPLEX_UNIT_PX.
        tabTextSize = typedArray.getDimensionPixelSize(4, tabTextSize);
        selectedTabIconRes = typedArray.getResourceId(3, selectedTabIconRes);
        unselectedTabIconRes = typedArray.getResourceId(5, unselectedTabIconRes);
        typedArray.recycle();

        // init tab layout
        tabLayout = new LinearLayout(context);
        LayoutParams tabLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabLayout.setOrientation(HORIZONTAL);
        tabLayout.setBackgroundColor(tabBackgroundColor);
        tabLayout.setLayoutParams(tabLayoutParams);
        // The fixed child order is tab row 0, divider 1 and content 2.
        addView(tabLayout, 0);

        // tab底部灰色间隔线
        View tabDivider = new View(getContext());
        tabDivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        tabDivider.setBackgroundColor(tabDividerColor);
        addView(tabDivider, 1);

        // init content container
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentContainer, 2);
    }

    /**
     * 初始化内容view
     *
     * @param tabTexts
     * @param popupViews
     * @param contentView
     */
    public void setupMenu(@NonNull List<String> tabTexts, @NonNull List<View> popupViews, @NonNull View contentView) {
        // The sizes must match because each tab's index is used directly as the index of its popup
        // child.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts, i);
        }

        // Stacking order inside the frame is content at the bottom, then the mask, then the popup
        // container on top.
        contentContainer.addView(contentView, 0);

        // init mask view
        maskView = new View(getContext());
        maskView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(maskColor);
        // Tapping the dimmed area outside the popup closes the menu.
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        contentContainer.addView(maskView, 1);
        maskView.setVisibility(GONE);

        // init popup container
        popupContainer = new FrameLayout(getContext());
        popupContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(300)));
        popupContainer.setVisibility(GONE);
        contentContainer.addView(popupContainer, 2);

        // init popupViews
        for (int i = 0; i < popupViews.size(); i++) {
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Popup i is added at index i, matching tab i in tabLayout.
            popupContainer.addView(popupViews.get(i), i);
        }
    }

    /**
     * 循环添加tab
     *
     * @param tabTexts
     * @param i
     */
    private void addTab(@NonNull List<String> tabTexts, int i) {
        final LinearLayout tabItem = new LinearLayout(getContext());
        // Zero width with weight 1 makes all tabs share the row equally.
        tabItem.setLayoutParams(new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1.0f));
        tabItem.setGravity(Gravity.CENTER);
        tabItem.setPadding(0, dpToPx(12), 0, dpToPx(12));

        // Other methods reach this text as child 0 and the arrow as child 1 of each tab item,
        // casting by those positions.
        TextView mTabText = new TextView(getContext());
        mTabText.setSingleLine();
        mTabText.setEllipsize(TextUtils.TruncateAt.END);
        mTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        mTabText.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTabText.setText(tabTexts.get(i));
        mTabText.setTextColor(unselectedTabTextColor);

        ImageView arrowIcon = new ImageView(getContext());
        arrowIcon.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        arrowIcon.setImageResource(unselectedTabIconRes);

        // 文字和描述布局
        tabItem.addView(mTabText);
        tabItem.addView(arrowIcon);
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item itself is passed so onTabClicked can find its index by identity.
                onTabClicked(tabItem);
            }
        });

        tabLayout.addView(tabItem);
    }

    /**
     * 设置tab文字
     *
     * @param text
     */
    public void setTabText(String text) {
        // Changes only the open tab's title; when the menu is closed this does nothing.
        if (currentTabIndex != -1) {
            TextView tabText = (TextView) ((LinearLayout) tabLayout.getChildAt(currentTabIndex))
                    .getChildAt(0);
            tabText.setText(text);
        }
    }


    /**
     * 设置第一个tab的title
     *
     * @param text
     */
    public void setTabTextFirst(String text) {
        // This needs setupMenu to have added at least one tab, or getChildAt returns null and the
        // call throws.
        TextView tabText = (TextView) ((LinearLayout) tabLayout.getChildAt(0))
                .getChildAt(0);
        tabText.setText(text);
    }

    /**
     * 设置第二个tab的title
     *
     * @param text
     */
    public void setTabTextSecond(String text) {
        // Likewise needs at least two tabs.
        TextView tabText = (TextView) ((LinearLayout) tabLayout.getChildAt(1))
                .getChildAt(0);
        tabText.setText(text);
    }

    public void setTabClickable(boolean isClick) {

        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // A non-clickable tab item ignores taps even though its listener is still attached.
            tabLayout.getChildAt(i).setClickable(isClick);
        }
    }


    public void closeMenu() {
        // Closing when already closed does nothing, so the mask's click and a second close are
        // harmless.
        if (currentTabIndex != -1) {
            TextView tabText = (TextView) ((LinearLayout) tabLayout.getChildAt(currentTabIndex)).getChildAt(0);
            tabText.setTextColor(unselectedTabTextColor);

            ImageView arrowImage = (ImageView) ((LinearLayout) tabLayout.getChildAt(currentTabIndex)).getChildAt(1);
            arrowImage.setImageResource(unselectedTabIconRes);

            popupContainer.setVisibility(GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            // The mask and the popup container hide together, while the popup children keep their
            // visibility until the next tab click.
            maskView.setVisibility(GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));
            // Resetting to -1 marks the menu closed for isShowing and the next tab click.
            currentTabIndex = -1;
        }
    }

    public boolean isShowing() {
        return currentTabIndex != -1;
    }

    private void onTabClicked(View v) {

        System.out.println(currentTabIndex);


        // One pass over all tabs: the clicked one is opened or closed, and every other tab is
        // reset to unselected with its popup hidden.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (v == tabLayout.getChildAt(i)) {
                // 如果关闭
                if (currentTabIndex == i) {
                    closeMenu();
                } else {
                    // The container and mask appear with their in-animations only when the menu
                    // was closed. Switching tabs, such as going from tab 1 to tab 2, just shows
                    // popup 2, and the other branch hides popup 1.
                    if (currentTabIndex == -1) {
                        popupContainer.setVisibility(VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                        popupContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        popupContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                    // Recorded before styling so that later calls see the new open tab.
                    currentTabIndex = i;
                    // 把选中的tab设为select
                    TextView tabText = (TextView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0);
                    tabText.setTextColor(selectedTabTextColor);

                    ImageView arrowImage = (ImageView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(1);
                    arrowImage.setImageResource(selectedTabIconRes);
                }

            } else {
                // 将其它tab设为unselect
                TextView tabText = (TextView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(0);
                tabText.setTextColor(unselectedTabTextColor);

                ImageView arrowImage = (ImageView) ((LinearLayout) tabLayout.getChildAt(i)).getChildAt(1);
                arrowImage.setImageResource(unselectedTabIconRes);

                popupContainer.getChildAt(i).setVisibility(View.GONE);
            }
        }

    }

    /**
     * dp转px
     *
     * @param dpValue dp value
     * @return px value
     */
    public int dpToPx(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. 10dp at a density of 1.75 is
        // 17.5, which becomes 18.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm) + 0.5);
    }

}
