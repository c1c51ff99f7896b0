/*
 * Robolectric tests of the base layer: the OTA flag on APP under its several accessor names,
 * BaseActivity binding and its global loading popup, BaseLazyFragment hook order,
 * CommonShapeButton corner radii and DrawableCenterTextView centring. Screen and Tab are minimal
 * subclasses that record what the base classes call them with, and Host is a plain
 * FragmentActivity that sets Theme_JLAB before super.onCreate. After each test closeScreens calls
 * Start.INSTANCE.close().
 */
package cn.zennelia.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.zennelia.base.base.BaseActivity;
import cn.zennelia.base.base.BaseLazyFragment;
import cn.zennelia.base.base.GlobalLoadingViewModel;
import cn.zennelia.base.widget.CommonShapeButton;
import cn.zennelia.base.widget.DrawableCenterTextView;

import com.evsaza.jlab.APP;
import com.evsaza.jlab.Start;
import com.evsaza.jlab.databinding.LegalActivityBinding;
import com.jlab.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    public static class Screen extends BaseActivity<LegalActivityBinding> {
        Bundle initViewState = new Bundle();

        @Override
        public void initView(Bundle savedInstanceState) {
            // Records whether the binding was already set when initView ran, for the test to read
            // after opening.
            initViewState.putBoolean("bound", getBinding() != null);
        }
    }

    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_JLAB);
            super.onCreate(savedInstanceState);
        }
    }

    public static class Tab extends BaseLazyFragment<LegalActivityBinding> {
        /**
         * Log of hook calls in the order the base fragment makes them.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void readArguments(Bundle arguments) {
            calls.add("readArguments");
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            // Also notes whether the binding exists when initData runs; both fragment tests expect
            // true.
            calls.add("initData:" + (getBinding() != null));
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void lazyInit() {
            calls.add("lazyInit");
        }

        @Override
        public void onVisibleAgain() {
            calls.add("onVisibleAgain");
        }
    }

    @After
    public void closeScreens() {
        Start.INSTANCE.close();
    }

    @Test
    public void otaFlagSetUnderOneNameIsSeenUnderAllOthers() {
        // The flag is set under one name and read under three others, then cleared under a
        // different setter and read under two more, so all the names must share one value.
        APP.Companion.setOtaRunning(true);
        assertTrue(APP.Companion.isFirmwareUpdating());
        assertTrue(APP.Companion.shouldIgnoreConnectionChanges());
        assertTrue(APP.Companion.getInstance().isOtaUpgrading());
        APP.Companion.setInOta(false);
        assertFalse(APP.Companion.isOtaInProgress());
        assertFalse(APP.Companion.isOta());
    }

    @Test
    public void screenIsBoundBeforeInitViewAndShowsGlobalLoadingUntilHidden() {
        Screen screen = Start.INSTANCE.open(Screen.class);
        assertTrue(screen.initViewState.getBoolean("bound"));

        // A loading state with message "wait" must create the popup carrying that text.
        screen.getLoadingDialog().getLoadingState().setValue(GlobalLoadingViewModel.Companion.loading("wait"));
        // Runs pending main-looper work so the state change has reached the popup before the
        // assertions.
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.loadingPopup);
        assertEquals("wait", screen.loadingPopup.message);

        // The hide state must set loadingPopup back to null.
        screen.getLoadingDialog().getLoadingState().setValue(GlobalLoadingViewModel.Companion.hide());
        ShadowLooper.idleMainLooper();
        assertNull(screen.loadingPopup);
    }

    @Test
    public void fragmentHooksRunInOrderAndLazyInitOnlyOnFirstResume() {
        // setup() drives the host through create, start and resume, so the tab is added to a
        // resumed activity.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Tab tab = new Tab();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // This pause and resume is the tab's second resume, which must give onVisibleAgain and not
        // a second lazyInit.
        controller.pause().resume();
        assertEquals(List.of("readArguments", "initData:true", "initView", "lazyInit", "onVisibleAgain"), tab.calls);
        controller.close();
    }

    @Test
    public void fragmentAddedHiddenRunsLazyInitWhenShown() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Tab tab = new Tab();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        // Added already hidden: the creation hooks run but lazyInit must wait.
        manager.beginTransaction().add(android.R.id.content, tab).hide(tab).commitNow();
        assertFalse(tab.calls.contains("lazyInit"));
        manager.beginTransaction().show(tab).commitNow();
        // Here onVisibleAgain comes before lazyInit, which runs only once show() makes the tab
        // visible.
        assertEquals(List.of("readArguments", "initData:true", "initView", "onVisibleAgain", "lazyInit"), tab.calls);
        controller.close();
    }

    @Test
    public void shapeButtonRoundsOnlyTheAskedBottomCorner() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        CommonShapeButton button = new CommonShapeButton(controller.get());
        button.cornerRadius = 10;
        button.cornerPosition = button.bottomLeftFlag;
        // The test relies on measuring to rebuild normalShape from the corner fields.
        button.measure(0, 0);
        // getCornerRadii holds x,y pairs for top-left, top-right, bottom-right, bottom-left, so a
        // bottom-left radius of 10 fills indices 6 and 7.
        assertArrayEquals(new float[]{0, 0, 0, 0, 0, 0, 10, 10}, button.normalShape.getCornerRadii(), 0f);
        button.cornerPosition = button.bottomRightFlag;
        // Without forceLayout the repeated measure(0, 0) with unchanged specs would skip onMeasure
        // and keep the old shape.
        button.forceLayout();
        button.measure(0, 0);
        // Bottom-right takes indices 4 and 5.
        assertArrayEquals(new float[]{0, 0, 0, 0, 10, 10, 0, 0}, button.normalShape.getCornerRadii(), 0f);
        controller.close();
    }

    @Test
    public void centreTextViewCentresTopDrawableAndTextVertically() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        DrawableCenterTextView view = new DrawableCenterTextView(controller.get(), null);
        ColorDrawable icon = new ColorDrawable(Color.RED);
        icon.setBounds(0, 0, 20, 20);
        view.setCompoundDrawables(null, icon, null, null);
        view.setCompoundDrawablePadding(4);
        view.setText("Hi");
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 200);
        Rect text = new Rect();
        view.getPaint().getTextBounds("Hi", 0, 2, text);
        List<float[]> moves = new ArrayList<>();
        // The canvas subclass records each translate so the test can read the shift the view
        // applies before drawing.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void translate(float dx, float dy) {
                moves.add(new float[]{dx, dy});
                super.translate(dx, dy);
            }
        };
        // onDraw is called directly so the recording canvas is the one drawn on.
        view.onDraw(canvas);
        // The content height is text height plus padding 4 plus icon 20; if the text were 12 px
        // high in the 200 px view, the expected shift is (200 - 36) / 2 = 82, with dx 0.
        assertArrayEquals(new float[]{0, (200 - (text.height() + 4 + 20)) / 2f}, moves.get(0), 0.01f);
        controller.close();
    }
}
