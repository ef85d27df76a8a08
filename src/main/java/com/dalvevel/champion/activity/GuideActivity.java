/*
 * Shows a three-page first-run guide, or goes straight to MainActivity once a cached flag says the
 * guide was finished. The RollPagerView supplies three blank full-screen pages. As each page is
 * selected, onPageSelected restyles one shared set of header views and records the page in
 * newPosition. A click on the start image or the background reads newPosition: on pages 0 and 1 it
 * advances the pager, and on page 2 it stores the flag and opens MainActivity.
 */
package com.dalvevel.champion.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.dalvevel.champion.R;
import com.dalvevel.champion.utils.CacheUtils;

public class GuideActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Cache key for the finished-guide flag. onCreate reads it with default false, and only the
     * page-2 branch of onClick writes it as true.
     */
    private static final String OPEN = "打开过引导页面";
    private RollPagerView mRollViewPager;
    private ImageView start_app;
    private ImageView img_head, img_bg;
    private TextView text_name1, text_name2, text_start;
    private RelativeLayout relative_bg;
    /**
     * Page last reported by onPageSelected. It starts at 0 to match the first page, so a click
     * before any swipe still advances to page 1.
     */
    private int newPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On later launches the flag reads true, and returning here means the pager and views
        // below are never built.
        if (CacheUtils.getBoolean(this, OPEN, false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }
        //设置全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // The findViewById calls in setLunBoTu and initView resolve against this layout, so both
        // must run after it.
        setContentView(R.layout.activity_guide);
        setLunBoTu();
        initView();
    }


    private void initView() {
        start_app = (ImageView) findViewById(R.id.start_app);
        start_app.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_head);
        text_name1 = (TextView) findViewById(R.id.text_name1);
        text_name2 = (TextView) findViewById(R.id.text_name2);
        text_start = (TextView) findViewById(R.id.text_start);
        relative_bg = (RelativeLayout) findViewById(R.id.relative_bg);
        img_bg = (ImageView) findViewById(R.id.img_bg);

            // The start image and the background share one handler, which ignores the clicked view
            // and acts on newPosition alone.
            relative_bg.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {


        // Example: on the second page newPosition is 1, so a click selects item 2. The pager then
        // calls onPageSelected(2), which sets newPosition to 2, and the next click finishes the
        // guide.
        switch (newPosition) {
            case 0:
                mRollViewPager.getViewPager().setCurrentItem(1);
                break;
            case 1:
                mRollViewPager.getViewPager().setCurrentItem(2);
                break;
            case 2:
                // Stored before MainActivity starts, so the next onCreate takes the skip path.
                CacheUtils.putBoolean(this, OPEN, true);
                Intent intent = new Intent(GuideActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }


    }


    private void setLunBoTu() {
        mRollViewPager = (RollPagerView) findViewById(R.id.roll_view_pager);
//设置播放时间间隔
        mRollViewPager.setPlayDelay(0);
        mRollViewPager.setAnimationDurtion(500);
//设置适配器
        mRollViewPager.setAdapter(new TestNormalAdapter());
        mRollViewPager.setHintPadding(0, 0, 0, 100);
//隐藏指示器
        mRollViewPager.setHintView(null);
        // Listening on the inner ViewPager keeps newPosition and the header views in step with
        // both swipes and the setCurrentItem calls made in onClick.
        mRollViewPager.getViewPager().setOnPageChangeListener(this);

    }

    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // The adapter pages are empty, so each case restyles the same shared views instead of page
        // content. Only page 2 hides img_bg and shows text_start, and positions outside 0–2 change
        // nothing.
        switch (position) {
            case 0:
                img_head.setImageResource(R.drawable.paihangb);
                text_name1.setText("区块链排行榜");
                text_name2.setText("首家权威排行榜");
                relative_bg.setBackgroundResource(R.drawable.guide_bg1);
                img_bg.setVisibility(View.VISIBLE);
                text_name1.setTextColor(Color.parseColor("#F86E2E"));
                text_start.setVisibility(View.GONE);
                newPosition = 0;
                break;
            case 1:
                img_head.setImageResource(R.drawable.lianshangdianp);
                text_name1.setText("链上点评");
                text_name2.setText("评论上链 不可篡改");
                relative_bg.setBackgroundResource(R.drawable.guide_bg2);
                img_bg.setVisibility(View.VISIBLE);
                text_name1.setTextColor(Color.parseColor("#30A0D5"));
                text_start.setVisibility(View.GONE);
                newPosition = 1;
                break;
            case 2:
                img_head.setImageResource(R.drawable.bangliwakuang);
                text_name1.setText("榜力挖矿");
                text_name2.setText("挖榜力 赢福利");
                relative_bg.setBackgroundResource(R.drawable.guide_bg3);
                img_bg.setVisibility(View.GONE);
                text_name1.setTextColor(Color.parseColor("#FFC256"));
                text_start.setVisibility(View.VISIBLE);
                newPosition = 2;
                break;
        }


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds each pager page as an empty ImageView that fills its container. The count of 3
     * matches the three cases in onPageSelected and onClick.
     */
    private static class TestNormalAdapter extends StaticPagerAdapter {
        private static int[] imgs = {};

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }


}
