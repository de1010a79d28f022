/*
 * Drives small widgets, dialogs and helpers directly under Robolectric, each built on a fresh host
 * from activity() or a FragmentActivity instead of being reached through app navigation. Each test
 * shows the part, works it through its views, listeners or touch events, and checks what is
 * visible: adapter counts, texts, background drawable resources, and showing or finishing flags.
 * The text-to-speech test first clears the helper's static singleton by reflection, so that
 * getInstance builds a new engine whose shadow the test can drive. swipeLeft and activity() are
 * shared by the pager tests and most of the dialog tests.
 */
package net.evnezo.trip.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.agreement.PdfActivity;
import net.evnezo.trip.modules.fragment.BaseLazyFragment;
import net.evnezo.trip.modules.model.City;
import net.evnezo.trip.modules.more.MenuDialog;
import net.evnezo.trip.modules.utils.TTSHelper;
import net.evnezo.trip.modules.widget.CouponDialog;
import net.evnezo.trip.modules.widget.CustomScrollViewPager;
import net.evnezo.trip.modules.widget.GuideThreeSlideFragment;
import net.evnezo.trip.modules.widget.LetterComparator;
import net.evnezo.trip.modules.widget.OrderTakingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The small parts nothing in the app starts, each driven as a caller would. */
public class PartsTest extends AppCase {

    @Test
    public void menuDialogShowsSixCellsInThreeColumnsAndOutsideTapCloses() {
        MenuDialog menu = new MenuDialog(activity());
        menu.show();
        RecyclerView grid = menu.findViewById(R.id.recyclerView);
        // Six menu entries over three spans gives two full rows of three.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // out_layout is the area around the menu, and a click there dismisses the dialog.
        menu.findViewById(R.id.out_layout).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void pdfScreenShowsItsTitleAndBackCloses() {
        Activity caller = activity();
        // The arguments are the title and then the PDF address, and only the title is checked on
        // the screen.
        PdfActivity.startActivity(caller, "服务合作协议", "https://agreement.example/a.pdf");
        // follow, from AppCase, gives the PdfActivity that the call above started, so the test
        // sees the screen as it was launched.
        PdfActivity pdf = follow(PdfActivity.class);
        assertEquals("服务合作协议", ((TextView) pdf.findViewById(R.id.title_tv)).getText().toString());
        pdf.findViewById(R.id.back_iv).performClick();
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void ttsSpeaksOnlyOnceInitialisedWithChineseAndNotAfterShutdown() throws Exception {
        // TTSHelper keeps its singleton in a static field; nulling it makes the next getInstance
        // create a new helper and so a new TextToSpeech, which is the last instance the shadow
        // lookup below returns.
        Field instance = TTSHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<String> events = new ArrayList<>();
        TTSHelper tts = TTSHelper.getInstance(RuntimeEnvironment.getApplication());
        tts.setListener(new TTSHelper.TTSListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        });
        // The shadow must be taken after getInstance, because only then is this helper's engine
        // the last one created.
        ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // This call is made before onInit has fired, so the helper is not ready and must not pass
        // the text to the engine.
        tts.speak("还没准备好");
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // no Chinese voice on this engine
        // Init has succeeded but no Chinese voice is registered, so the helper still drops the
        // text; the null check covers both earlier calls.
        tts.speak("没有中文");
        assertNull(engine.getLastSpokenText());

        // Registering Chinese availability and firing onInit again is what makes the helper ready
        // to speak.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.speak("司机已到达");
        assertEquals("司机已到达", engine.getLastSpokenText());
        // QUEUE_FLUSH means a new announcement replaces anything still queued instead of waiting
        // behind it.
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());
        // Idling lets the shadow engine's progress callbacks run; the helper forwards them to the
        // listener as start and then complete, with no error.
        idleFor(100);
        assertEquals(Arrays.asList("start", "complete"), events);

        tts.shutdown();
        // The last text is cleared so that the null check below shows that the call after shutdown
        // was dropped, not that an old value was kept.
        engine.clearLastSpokenText();
        tts.speak("再见");
        assertNull(engine.getLastSpokenText());
    }

    @Test
    public void orderTakingDialogShowsAddressesAndHandsItsOrderToEachButton() {
        OrderTakingDialog<String> dialog = new OrderTakingDialog<>(activity());
        List<String> calls = new ArrayList<>();
        dialog.setStartAddress("王府井大街");
        dialog.setEndAddress("三里屯太古里");
        // The object given to setT is the one the dialog hands back to each listener method.
        dialog.setT("order-1");
        dialog.setLisener(new OrderTakingDialog.Lisener<String>() {
            @Override
            public void onPreview(String order) {
                calls.add("preview " + order);
            }

            @Override
            public void onAgree(String order) {
                calls.add("agree " + order);
            }

            @Override
            public void onRefuse(String order) {
                calls.add("refuse " + order);
            }
        });
        // The addresses and the order are set before show, and the text views are read after it.
        dialog.show();
        assertEquals("王府井大街", ((TextView) dialog.findViewById(R.id.start_tv)).getText().toString());
        assertEquals("三里屯太古里", ((TextView) dialog.findViewById(R.id.end_tv)).getText().toString());
        dialog.findViewById(R.id.preview_tv).performClick();
        dialog.findViewById(R.id.agree_bt).performClick();
        dialog.findViewById(R.id.refuse_bt).performClick();
        assertEquals(Arrays.asList("preview order-1", "agree order-1", "refuse order-1"), calls);
        // None of the three buttons dismisses the dialog; closing it is left to the listener.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void couponDialogPagesTwoAdsAndTheDotsFollow() {
        CouponDialog dialog = new CouponDialog(activity(), R.style.Dialog_Coupon);
        dialog.show();
        ViewPager pager = dialog.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView dot1 = dialog.findViewById(R.id.iv_1);
        ImageView dot2 = dialog.findViewById(R.id.iv_2);
        // getCreatedFromResId gives the drawable resource a background came from; the blue circle
        // marks the current page and the white one marks the other.
        assertEquals(R.drawable.ic_circle_blue, shadowOf(dot1.getBackground()).getCreatedFromResId());
        // Changing the page fires the dialog's page listener, which swaps the two dots'
        // backgrounds.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.ic_circle_white, shadowOf(dot1.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_circle_blue, shadowOf(dot2.getBackground()).getCreatedFromResId());
        pager.setCurrentItem(0);
        assertEquals(R.drawable.ic_circle_blue, shadowOf(dot1.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_circle_white, shadowOf(dot2.getBackground()).getCreatedFromResId());
        // use_tv is the button that dismisses the coupon dialog.
        dialog.findViewById(R.id.use_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guideSlideShowsTheSplashAndCitiesSortByTheirInitial() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GuideThreeSlideFragment slide = new GuideThreeSlideFragment();
        // commitNow creates the fragment's view synchronously, so getView is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide).commitNow();
        assertEquals("出行", ((TextView) ((ViewGroup) slide.getView()).getChildAt(0)).getText().toString());

        List<City> cities = new ArrayList<>();
        // Mixed case is deliberate: a plain String compareTo would put "Beijing" first, because
        // uppercase sorts before lowercase, but the expected order "aomen Beijing guangzhou
        // shanghai" needs the comparator to ignore case on pys.
        for (String pys : new String[]{"shanghai", "Beijing", "guangzhou", "aomen"}) {
            City city = new City();
            city.pys = pys;
            cities.add(city);
        }
        cities.sort(new LetterComparator());
        assertEquals("aomen Beijing guangzhou shanghai", cities.get(0).pys + " " + cities.get(1).pys + " "
                + cities.get(2).pys + " " + cities.get(3).pys);
    }

    @Test
    public void customPagerSwipesOnlyOnceScrollable() {
        Activity host = activity();
        CustomScrollViewPager pager = new CustomScrollViewPager(host);
        // A minimal two-page adapter: each page is a bare TextView, matched to its object by
        // identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        host.setContentView(pager);
        // Without an exact size the pager would have zero width and could not turn a page; 1080
        // wide lets the 800 px swipe cover most of a page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        // While scrollable is not set, the swipe leaves the pager on page 0, so a new pager starts
        // out not scrollable.
        swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        pager.setScrollable(true);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void lazyFragmentAsFirstPagerPageLoadsOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // FragmentPagerAdapter names its fragments by the pager's view id, so the pager needs an
        // id before an adapter is set.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        LazyPage page = new LazyPage();
        pager.setAdapter(new FragmentPagerAdapter(host.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return page;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        // Measuring makes the pager populate, which adds the fragment and marks it as the current
        // page; initData must run exactly once across both of those steps.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertEquals(1, page.loads);
    }

    /**
     * Counts initData calls. It is public static so that the framework can instantiate the
     * fragment class.
     */
    public static class LazyPage extends BaseLazyFragment {
        int loads;

        @Override
        public void initData() {
            loads++;
        }
    }

    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        // Six x positions from 900 to 100 at y 500, 10 ms apart: an 800 px leftward drag in 50 ms,
        // well past the touch slop, which a pager that allows swiping turns into the next page.
        float[] xs = {900, 850, 700, 500, 300, 100};
        for (int i = 0; i < xs.length; i++) {
            // The first event is DOWN, the last is UP and the four between are MOVE, all sharing
            // one down time so they form a single gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, xs[i], 500, 0);
            view.dispatchTouchEvent(event);
            // obtain takes events from a shared pool, so each one is returned once it has been
            // dispatched.
            event.recycle();
        }
    }

    /**
     * A plain Activity taken through create, start, resume and visible, used as the context and
     * window for the parts above.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
