/*
 * Shows a full-screen, title-less pager of two guide images and a button that leads to
 * MainActivity. The button stays invisible until the pager selects index 1, the second and last
 * image, and hides again if the user pages back. Pressing it starts MainActivity and closes the
 * guide. Other screens open the guide through the static startActivity helper.
 */
package net.evnezo.trip.modules.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.MainActivity;

public class GuideActivity extends BaseActivity {
    /**
     * Array order is page order, and its length sets the page count.
     */
    int[] imgRes = new int[]{R.mipmap.splash_1, R.mipmap.splash_2};

    private ViewPager viewPager;
    private Button btnJump;
    private PagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();

    }

    private void initView() {
        btnJump = findViewById(R.id.activty_jump);
        btnJump.setVisibility(View.INVISIBLE);
        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either outcome of the stored "user" check starts MainActivity. finish() then
                // removes the guide from the back stack.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    MainActivity.startActivity(GuideActivity.this);
                } else {
                    MainActivity.startActivity(GuideActivity.this);
                }
                finish();
            }
        });

        viewPager = findViewById(R.id.splash_viewpager);
        viewPager.setCurrentItem(3);
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return imgRes.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is the ImageView itself, so identity is the match.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(GuideActivity.this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The modulo keeps the index inside imgRes: with two images, position 0 gives
                // splash_1 and position 1 gives splash_2.
                iv.setImageResource(imgRes[position % imgRes.length]);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index 1 is the last page for a two-image array.
                if (i == 1) {
                    btnJump.setVisibility(View.VISIBLE);
                } else {
                    btnJump.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Builds an explicit intent for GuideActivity from any Context.
     */
    public static void startActivity(Context context) {
        Intent mainIntent = new Intent();
        mainIntent.setClass(context, GuideActivity.class);
        context.startActivity(mainIntent);
    }
}
