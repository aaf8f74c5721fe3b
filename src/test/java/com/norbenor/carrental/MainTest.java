/*
 * Checks what the main screen does with what it is handed or comes back to. After a booking is
 * made and the lease screen is left, main shows the current-order panel. An isAtOnceUsecar extra
 * opens the nearby-cars list, and a notification-opened broadcast starts the app through splash
 * and opens the matching screen.
 */
package com.norbenor.carrental;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norbenor.carrental.ui.activity.Act_CarBooking;
import com.norbenor.carrental.ui.activity.Act_HasCarRemindCarList;
import com.norbenor.carrental.ui.activity.Act_LeaseDetailed;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_NearbyCars;
import com.norbenor.carrental.ui.activity.Act_NewsCenter;
import com.norbenor.carrental.ui.activity.Act_Splash;
import com.norbenor.carrental.utils.AccountManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the main screen is handed or comes back to (current order, car choice, a tapped notification). */
public class MainTest extends AppTest {

    private static Marker marker(AMap map, String title) {
        // Linear search by title; null means the marker is not on the map yet, which the waits
        // rely on.
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    @Test
    public void afterBookingTheMainScreenShowsTheCurrentOrder() {
        Act_Main main = mainAs("1001");
        final AMap map = ((MapView) main.findViewById(R.id.main_mapview)).getMap();
        assertTrue(idleUntil(() -> marker(map, "豫AD10101") != null));
        map.performMarkerClick(marker(map, "豫AD10101"));
        // While car 101's card is open and no order exists, the order panel is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.main_order_panel).getVisibility());
        Act_CarBooking booking = click(main.findViewById(R.id.main_card_book), Act_CarBooking.class);
        booking.findViewById(R.id.carBooking_atOnceBookingBtn).performClick();
        // Booking at once raises a confirm dialog; its confirm opens the lease detail.
        Act_LeaseDetailed lease = click(latestDialog().findViewById(R.id.remind_tvconfirm), Act_LeaseDetailed.class);
        lease.onBackPressed();
        assertTrue(lease.isFinishing());
        // The panel appears only after main is resumed, so comeBack(main) is what lets it reload
        // the order.
        comeBack(main);
        assertTrue(idleUntil(() -> main.findViewById(R.id.main_order_panel).getVisibility() == View.VISIBLE));
        assertTrue(visibleTexts(main.findViewById(R.id.main_order_panel)).contains("当前订单"));
    }

    /** Act_Idauth_Scan's "立即用车" after a passed verification. */
    @Test
    public void useACarNowShowsTheNearbyCarsToChooseFrom() {
        loginAs("1006");
        launch(new Intent(app(), Act_Main.class).putExtra("isAtOnceUsecar", true));
        assertTrue(waitFor(Act_NearbyCars.class));
        ListView cars = (ListView) find(Act_NearbyCars.class).findViewById(R.id.nearbycars_cars_listView);
        // Only the first row is built through getView, which is enough to check that a car plate
        // is listed.
        assertTrue(visibleTexts(cars.getAdapter().getView(0, null, cars)).toString().contains("豫AD"));
    }

    /** The push stand-in's tap with the app closed: the app starts (splash, main) and opens the notification's screen. */
    @Test
    public void aNotificationTappedWhileClosedOpensItsScreenOnceStarted() {
        AccountManager.getInstance().storeVersionCode(NorbeNorShareApplication.getVersionCode());   // no guide
        loginAs("1001");
        // The broadcast is sent while no screen is open, so the app must start through splash
        // before the notification's screen can open.
        tap("ORDER_SUCCESS");
        assertTrue(waitFor(Act_NewsCenter.class));
        assertTrue(find(Act_Splash.class).isFinishing());
        // a car reminder opens the matching cars, as when it arrives while the main screen is shown
        int before = started.size();
        tap("USE_CAR_ALARM");
        assertTrue(idleUntil(() -> newest(Act_HasCarRemindCarList.class, before) != null));
    }

    private void tap(String bussType) {
        // Restricted to the app's own package; the extra is JSON whose bussType chooses the screen
        // to open.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.setPackage(app().getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", "{\"bussType\":\"" + bussType + "\"}");
        app().sendBroadcast(intent);
    }
}
