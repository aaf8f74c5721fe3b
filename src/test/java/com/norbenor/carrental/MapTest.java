/*
 * Exercises the map home screen and the screens it opens: cars and a parking lot as map markers,
 * the car card, city switching, nearby cars, place search, the fee estimate and its route, return
 * areas, off-site fees and saved addresses. Most tests start from mainWithCars, open a child
 * through click(Activity, int, Class), act on it and then pass its result back with deliver(),
 * because results are not delivered on their own here. Constans holds static city and location
 * fields shared by the screens; keepCity and restoreCity save them and put them back around each
 * test, since several tests change them.
 */
package com.norbenor.carrental;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.norbenor.carrental.bean.ReserveAllListEntity;
import com.norbenor.carrental.bean.ParkingSpaceListEntity;
import com.norbenor.carrental.ui.activity.Act_BackArea_Detailed;
import com.norbenor.carrental.ui.activity.Act_CityList;
import com.norbenor.carrental.ui.activity.Act_CommonAddress;
import com.norbenor.carrental.ui.activity.Act_SearchCommonAddressPoi;
import com.norbenor.carrental.ui.activity.Act_FeeExpected;
import com.norbenor.carrental.ui.activity.Act_FeeExpectedCarLine;
import com.norbenor.carrental.ui.activity.Act_Main;
import com.norbenor.carrental.ui.activity.Act_NearbyCars;
import com.norbenor.carrental.ui.activity.Act_OPBackFee_ChaDis;
import com.norbenor.carrental.ui.activity.Act_SeeBackArea;
import com.norbenor.carrental.ui.activity.Act_SearchPoi;
import com.norbenor.carrental.utils.AccountManager;
import com.norbenor.carrental.utils.SwipeRefreshListView;
import com.norbenor.carrental.utils.Constans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map home (cars, car card, city, nearby cars, place search, fee estimate, return areas and lots). */
public class MapTest extends AppTest {
    /**
     * Copies of the static city fields, taken before each test and written back after it.
     */
    private String cityName, areaCode;

    @Before
    public void keepCity() {
        cityName = Constans.CITYNAME;
        areaCode = Constans.AREACODE;
    }

    @After
    public void restoreCity() {
        Constans.CITYNAME = cityName;
        Constans.AREACODE = areaCode;
        // OPENEDCITIES and MYADDRESS are reset to null and empty instead of restored, so the next
        // test starts with both unset; mainWithCars waits on the city list and
        // feeEstimateNeedsAStart on the address.
        Constans.OPENEDCITIES = null;
        Constans.MYADDRESS = "";
    }

    // ------------------------------------------------------------------ helpers

    private Act_Main main() {
        // Launches a new main screen on each call.
        return (Act_Main) launch(new Intent(app(), Act_Main.class));
    }

    private static AMap map(Activity a, int mapId) {
        return ((MapView) a.findViewById(mapId)).getMap();
    }

    private static List<ReserveAllListEntity.Data.Cars> carsOn(AMap map) {
        List<ReserveAllListEntity.Data.Cars> cars = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // Only markers whose object is a car entity count, so the parking lot marker is left
            // out of every car count.
            if (m.getObject() instanceof ReserveAllListEntity.Data.Cars) cars.add((ReserveAllListEntity.Data.Cars) m.getObject());
        }
        return cars;
    }

    private static Marker markerOf(AMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        // Null when no marker has the title, for example before the map has loaded.
        return null;
    }

    /** Main with the stand-in's cars on its map. */
    private Act_Main mainWithCars() {
        final Act_Main main = main();
        // Both must hold: card tests need the five cars, and city tests need the opened-city list.
        assertTrue(idleUntil(() -> carsOn(map(main, R.id.main_mapview)).size() == 5 && Constans.OPENEDCITIES != null));
        return main;
    }

    private <T extends Activity> T click(Activity from, int id, Class<T> next) {
        // Counting before the click makes newest(next, before) skip any older instance of the same
        // class, so the helper returns the screen this click opened.
        final int before = started.size();
        from.findViewById(id).performClick();
        assertTrue("no " + next.getSimpleName(), idleUntil(() -> newest(next, before) != null));
        return newest(next, before);
    }

    /** Hands a finished child's result to its parent, as Android does. */
    protected void deliver(Activity parent, Activity child) {
        // The child must have finished before its result code and data are handed to the parent
        // against the child's own starting intent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Called for its effect alone, so the parent handles the result before the test reads its
        // views.
        idleUntil(() -> true);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ------------------------------------------------------------------ 1. cars on the map, car card

    @Test
    public void mapShowsTheCityCarsAndTappingOneShowsItsCard() {
        Act_Main main = mainWithCars();
        AMap map = map(main, R.id.main_mapview);
        assertEquals(View.GONE, main.findViewById(R.id.main_carcard).getVisibility());
        // The lot marker sits beside the cars, but carsOn leaves it out, so the count of five is
        // unaffected.
        assertNotNull("return lot on the map", markerOf(map, "建设西路停车场"));
        // performMarkerClick returns the listener's result; true means main handled the tap.
        assertTrue(map.performMarkerClick(markerOf(map, "豫AD10101")));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_carcard).getVisibility());
        assertEquals("豫AD10101", text(main, R.id.main_card_lpn));
        // startsWith, because more text may follow the charge and range.
        assertTrue(text(main, R.id.main_card_power).startsWith("电量80% 续航约120km"));
        assertEquals("0.20元/分钟+1.00元/公里", text(main, R.id.main_card_price));
        // a tap on the map itself closes the card
        map.performMapClick(map.getCameraPosition().target);
        assertEquals(View.GONE, main.findViewById(R.id.main_carcard).getVisibility());
    }

    @Test
    public void mapLoadFailureIsToldAndLeavesNoCars() {
        // With the server stopped the load fails; the test waits for any toast, whatever its text,
        // then expects no car markers.
        server.stop();
        Act_Main main = main();
        assertTrue(idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(0, carsOn(map(main, R.id.main_mapview)).size());
    }

    // ------------------------------------------------------------------ 2. switch city

    @Test
    public void switchingCityMovesTheMapAndLoadsThatCitysCars() {
        Act_Main main = mainWithCars();
        Act_CityList cities = click(main, R.id.main_city, Act_CityList.class);
        SearchView search = (SearchView) cities.findViewById(R.id.searchview);
        // A Latin query finds exactly one city; the search runs when the query changes, without a
        // submit.
        search.setQuery("kai", false);
        idleUntil(() -> true);
        ListView found = (ListView) cities.findViewById(R.id.citylist_search_listview);
        assertEquals(1, found.getCount());
        assertEquals("开封市", found.getItemAtPosition(0));
        // A null view is enough, since the list's item listener reads only the position.
        found.performItemClick(null, 0, 0);
        deliver(main, cities);
        assertEquals("开封市", text(main, R.id.main_city));
        // Switching city updates the static area code and the city saved in AccountManager, not
        // just the label.
        assertEquals("410200", Constans.AREACODE);
        assertEquals("开封市", AccountManager.getInstance().getCity());
        final AMap map = map(main, R.id.main_mapview);
        // The camera moves to the chosen city, within a 0.01 tolerance.
        assertEquals(114.31, map.getCameraPosition().target.longitude, 0.01);
        // The new city has no cars, so the old markers must be cleared.
        assertTrue(idleUntil(() -> carsOn(map).isEmpty()));
    }

    @Test
    public void theIndexedListShowsTheLocatedAndOpenedCitiesAndPicksOne() {
        Act_Main main = mainWithCars();
        Act_CityList cities = click(main, R.id.main_city, Act_CityList.class);
        List<String> texts = visibleTexts(cities.findViewById(R.id.indexableLayout));
        // The indexed list holds the located city, letter headers and each opened city under its
        // letter.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("当前定位城市：郑州市", "K", "开封市", "L", "洛阳市", "Z", "郑州市")));
        View luoyang = null;
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) cities.findViewById(R.id.indexableLayout)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && "洛阳市".equals(((TextView) row).getText().toString())) luoyang = row;
        }
        // If no row matched, luoyang is still null and this call throws, failing the test.
        luoyang.performClick();
        deliver(main, cities);
        assertEquals("洛阳市", text(main, R.id.main_city));
        assertEquals("410300", Constans.AREACODE);
    }

    @Test
    public void citySearchWithNoMatchSaysSo() {
        Act_Main main = mainWithCars();
        Act_CityList cities = click(main, R.id.main_city, Act_CityList.class);
        ((SearchView) cities.findViewById(R.id.searchview)).setQuery("北京", false);
        idleUntil(() -> true);
        // A query with no match shows the empty view and leaves the result list at zero rows.
        assertEquals(View.VISIBLE, cities.findViewById(R.id.citylist_search_empty).getVisibility());
        assertEquals(0, ((ListView) cities.findViewById(R.id.citylist_search_listview)).getCount());
    }

    // ------------------------------------------------------------------ 3. nearby cars

    @Test
    public void nearbyCarsSortByRangeAndThePickShowsItsCard() {
        Act_Main main = mainWithCars();
        Act_NearbyCars nearby = click(main, R.id.main_nearby, Act_NearbyCars.class);
        ListView list = (ListView) nearby.findViewById(R.id.nearbycars_cars_listView);
        // All five cars from the map are listed; the default order is by distance.
        assertEquals(5, list.getCount());
        // by distance first: the nearest car to the default position is 101
        assertEquals(101, ((ReserveAllListEntity.Data.Cars) list.getItemAtPosition(0)).getCarId());
        nearby.findViewById(R.id.nearbycars_title_right).performClick();
        ListView options = (ListView) nearby.findViewById(R.id.nearbycars_cars_popuViews_listView);
        // Position 1 of the sort options switches to range-first, as the title then shows.
        options.performItemClick(null, 1, 1);
        assertEquals("续航优先", text(nearby, R.id.nearbycars_title_right_text));
        ReserveAllListEntity.Data.Cars longest = (ReserveAllListEntity.Data.Cars) list.getItemAtPosition(0);
        // Range must not rise from the first row downward; equal ranges are allowed.
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(longest.getDevice().getLifeMileage() >= ((ReserveAllListEntity.Data.Cars) list.getItemAtPosition(i)).getDevice().getLifeMileage());
        }
        list.performItemClick(null, 0, 0);
        // Picking a car returns it to main, which opens that car's card.
        deliver(main, nearby);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_carcard).getVisibility());
        assertEquals(longest.getLpn(), text(main, R.id.main_card_lpn));
    }

    @Test
    public void nearbyCarsWithNoCarsSaysSo() {
        server.stop();
        Act_Main main = main();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        main.findViewById(R.id.main_nearby).performClick();
        // With no cars loaded, the nearby button only toasts, and no screen is started.
        assertEquals("附近暂无可用车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ 4. search a place

    @Test
    public void searchingAPlaceReturnsItsNameAndMovesTheMap() {
        Act_Main main = mainWithCars();
        Act_SearchPoi search = click(main, R.id.main_search, Act_SearchPoi.class);
        ((EditText) search.findViewById(R.id.searchpoi_searchedit)).setText("二七广场");
        final ListView list = (ListView) search.findViewById(R.id.searchpoi_listview);
        // A count above 1 means at least one place besides the header row.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 1));
        // Position 1 is the first place, because position 0 is the header.
        list.performItemClick(null, 1, 1);
        deliver(main, search);
        assertEquals("二七广场", text(main, R.id.main_search));
        // The map centres on the picked place, within 0.001 degrees of latitude.
        assertEquals(34.7536, map(main, R.id.main_mapview).getCameraPosition().target.latitude, 0.001);
    }

    @Test
    public void searchingAnUnknownPlaceListsNothing() {
        Act_Main main = mainWithCars();
        Act_SearchPoi search = click(main, R.id.main_search, Act_SearchPoi.class);
        ((EditText) search.findViewById(R.id.searchpoi_searchedit)).setText("不存在的地方");
        idleUntil(() -> true);
        ListView list = (ListView) search.findViewById(R.id.searchpoi_listview);
        // With no results, only the header row is left.
        assertEquals(1, list.getAdapter().getCount()); // the header only
    }

    // ------------------------------------------------------------------ 5. fee estimate

    /** Main with car 101's card open. */
    private Act_Main mainWithCard() {
        // Does not wait for the card to show; tests that need it wait on their own.
        Act_Main main = mainWithCars();
        AMap map = map(main, R.id.main_mapview);
        map.performMarkerClick(markerOf(map, "豫AD10101"));
        return main;
    }

    @Test
    public void feeEstimateFromTheCardPricesTheRouteAndShowsIt() {
        Act_Main main = mainWithCard();
        // The start field is filled from MYADDRESS, so the test waits until the address is known.
        assertTrue(idleUntil(() -> !Constans.MYADDRESS.isEmpty()));
        Act_FeeExpected fee = click(main, R.id.main_card_fee, Act_FeeExpected.class);
        // This screen formats the price with spaces, unlike the car card.
        assertEquals("0.20 元/分钟+1.00 元/公里", text(fee, R.id.feeExpected_carUnitPrice));
        assertEquals(Constans.MYADDRESS, text(fee, R.id.feeExpected_startLocationText));
        // no destination yet
        fee.findViewById(R.id.feeExpected_expectedBtn).performClick();
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());

        Act_SearchPoi search = click(fee, R.id.feeExpected_endLocationText, Act_SearchPoi.class);
        ((EditText) search.findViewById(R.id.searchpoi_searchedit)).setText("二七广场");
        final ListView list = (ListView) search.findViewById(R.id.searchpoi_listview);
        assertTrue(idleUntil(() -> list.getAdapter().getCount() > 1));
        list.performItemClick(null, 1, 1);
        deliver(fee, search);
        // The returned place name becomes the destination.
        assertEquals("二七广场", text(fee, R.id.feeExpected_endLocationText));

        fee.findViewById(R.id.feeExpected_expectedBtn).performClick();
        // Cost is shown only when the text is neither the "---" placeholder nor empty.
        assertTrue(idleUntil(() -> !"---".equals(text(fee, R.id.feeExpected_expectedPrice)) && text(fee, R.id.feeExpected_expectedPrice).length() > 0));
        assertEquals("23", text(fee, R.id.feeExpected_timeNum));
        assertEquals("11.2", text(fee, R.id.feeExpected_kiloNum));
        assertEquals("15.80", text(fee, R.id.feeExpected_expectedPrice));   // 0.20 x 23 minutes + 1.00 x 11.2 km

        Act_FeeExpectedCarLine line = click(fee, R.id.feeExpected_seeLineBtn, Act_FeeExpectedCarLine.class);
        final AMap lineMap = map(line, R.id.feeExpected_carLine_mapView);
        // The route screen draws exactly one polyline for the estimated route.
        assertTrue(idleUntil(() -> lineMap.getPolylines().size() == 1));
        assertEquals("二七广场", text(line, R.id.infoshow_top_name));
        // The distance in the header matches the kilometres of the estimate.
        assertTrue(text(line, R.id.infoshow_top_CalculationText).startsWith("距离" + text(fee, R.id.feeExpected_kiloNum) + "公里"));

        // navigating the route: the map app gets the start point and the travel mode, not just the destination
        installMapApp("com.baidu.BaiduMap");
        line.findViewById(R.id.infoshow_top_naviBtn).performClick();
        // The button of the installed map app opens the route with that app.
        latestDialog().findViewById(R.id.navi_choose_baidu).performClick();
        String route = shadowOf(app()).getNextStartedActivity().getDataString();
        // The origin carries both the coordinates and the address name taken from Constans.
        assertTrue(route.contains("&origin=latlng:" + Constans.MYLAT + "," + Constans.MYLNG + "|name:" + Constans.MYADDRESS + "&destination=latlng:"));
        assertTrue(route.endsWith("&mode=driving"));
    }

    @Test
    public void feeEstimateNeedsAStart() {
        // Cleared again after mainWithCard, because the address can be filled while main loads.
        Constans.MYADDRESS = "";
        Act_Main main = mainWithCard();
        Constans.MYADDRESS = "";
        Act_FeeExpected fee = click(main, R.id.main_card_fee, Act_FeeExpected.class);
        fee.findViewById(R.id.feeExpected_expectedBtn).performClick();
        // Without a start the estimate refuses, even though no destination is set either.
        assertEquals("请选择出发地", ShadowToast.getTextOfLatestToast());
        fee.findViewById(R.id.feeExpected_seeLineBtn).performClick();
        // The route line needs an estimate first.
        assertEquals("请先预估路线", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ 6. return areas, off-site fees

    @Test
    public void returnAreasOfTheCarAreDrawnAndATapNamesTheArea() {
        Act_Main main = mainWithCard();
        Act_SeeBackArea areas = click(main, R.id.main_card_backarea, Act_SeeBackArea.class);
        final AMap map = map(areas, R.id.seeBackArea_mapView);
        // The car's return areas are drawn as two polygons.
        assertTrue(idleUntil(() -> map.getPolygons().size() == 2));
        Marker area = null;
        for (Marker m : map.getMarkers()) {
            // Markers with an object are area markers; when several exist the last one is kept,
            // and if none exist the click below gets null.
            if (m.getObject() != null) area = m;
        }
        map.performMarkerClick(area);
        assertEquals(View.VISIBLE, areas.findViewById(R.id.seeBackArea_chargeBackAreaInfoShowTotalbg).getVisibility());
        // Tapping an area marker shows its name and its count of charging piles.
        assertEquals("中原区运营区", text(areas, R.id.chargebackareainfo_name));
        assertEquals("6个", text(areas, R.id.chargebackareainfo_chargePileNum));
    }

    @Test
    public void offSiteFeesAndReturnDiscountsListTheCities() {
        Act_Main main = mainWithCard();
        Act_OPBackFee_ChaDis fees = click(main, R.id.main_card_opfee, Act_OPBackFee_ChaDis.class);
        final ListView list = (ListView) fees.findViewById(R.id.otherPlace_chargeDIscount_ListView);
        assertTrue(idleUntil(() -> list.getCount() == 3));
        // The same activity serves fees and discounts, told apart by title; row 1 is checked in
        // each.
        assertEquals("异地费", text(fees, R.id.top_title_title));
        assertEquals(View.VISIBLE, fees.findViewById(R.id.otherPlace_chargeDIscount_totalViews).getVisibility());
        assertEquals("开封市", ((com.norbenor.carrental.bean.MyOPBackChaDisEntity) list.getItemAtPosition(1)).getAreaName());
        assertEquals("50.00元", ((com.norbenor.carrental.bean.MyOPBackChaDisEntity) list.getItemAtPosition(1)).getFee());

        Act_OPBackFee_ChaDis discounts = click(main, R.id.main_card_discount, Act_OPBackFee_ChaDis.class);
        final ListView list2 = (ListView) discounts.findViewById(R.id.otherPlace_chargeDIscount_ListView);
        assertTrue(idleUntil(() -> list2.getCount() == 3));
        assertEquals("优惠信息", text(discounts, R.id.top_title_title));
        // The discount list has the same three cities, with its own amount in row 1.
        assertEquals("30.00元", ((com.norbenor.carrental.bean.MyOPBackChaDisEntity) list2.getItemAtPosition(1)).getFee());
    }

    @Test
    public void aCarWithNoReturnAreasOrOffSiteFeesSaysSo() {
        // With no regions or off-site rules on the server, both screens still open but only toast.
        server.state().regions.clear();
        server.state().allopatry.clear();
        Act_Main main = mainWithCard();
        click(main, R.id.main_card_backarea, Act_SeeBackArea.class);
        assertTrue(idleUntil(() -> "该地区暂无还车区域".equals(ShadowToast.getTextOfLatestToast())));
        click(main, R.id.main_card_opfee, Act_OPBackFee_ChaDis.class);
        assertTrue(idleUntil(() -> "未获取到配置信息".equals(ShadowToast.getTextOfLatestToast())));
    }

    // ------------------------------------------------------------------ 8. return lot, 9. navigation

    private Act_BackArea_Detailed lot() {
        Act_Main main = mainWithCars();
        AMap map = map(main, R.id.main_mapview);
        final int before = started.size();
        // A tap on the lot marker opens the lot detail directly, unlike a car marker, which opens
        // a card.
        map.performMarkerClick(markerOf(map, "建设西路停车场"));
        assertTrue(idleUntil(() -> newest(Act_BackArea_Detailed.class, before) != null));
        return newest(Act_BackArea_Detailed.class, before);
    }

    @Test
    public void aLotMarkerOpensTheLotWithItsSpaces() {
        Act_BackArea_Detailed lot = lot();
        assertEquals("建设西路停车场", text(lot, R.id.backarea_detailed_tvName));
        assertEquals("收费", text(lot, R.id.backarea_detailed_tvIsfee));
        // The header counts spaces, while the list below is checked separately.
        assertEquals("3个", text(lot, R.id.backarea_detailed_allparknum));
        final ListView spaces = ((SwipeRefreshListView) lot.findViewById(R.id.backarea_detailed_lockedList)).getListView();
        // At least four rows are expected; the space checked is at position 1.
        assertTrue(idleUntil(() -> spaces.getAdapter().getCount() >= 4));
        assertEquals("A-01", ((ParkingSpaceListEntity.Data.ParkingSpaceEntity) spaces.getItemAtPosition(1)).getSpaceNo());
        // a locked space with no car in use
        spaces.performItemClick(null, 1, 1);
        // A locked space cannot be used without a car in use.
        assertEquals("您尚未有使用中的车辆，无法使用地锁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationWithoutAMapAppSaysSo() {
        Act_BackArea_Detailed lot = lot();
        lot.findViewById(R.id.backarea_detailed_naviBgBtn).performClick();
        // With no map app installed, navigation only toasts.
        assertEquals("您的手机没有地图APP,暂无法进行导航！", ShadowToast.getTextOfLatestToast());
    }

    private void installMapApp(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // Registered with the shadow package manager, so the app's check for installed map apps
        // finds the package.
        shadowOf(app().getPackageManager()).installPackage(app);
    }

    @Test
    public void navigationOffersTheInstalledMapAppAndOpensIt() {
        installMapApp("com.autonavi.minimap");
        Act_BackArea_Detailed lot = lot();
        lot.findViewById(R.id.backarea_detailed_naviBgBtn).performClick();
        Dialog chooser = latestDialog();
        assertTrue(chooser.isShowing());
        // The chooser shows only the installed app and hides the other one.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.navi_choose_amap).getVisibility());
        assertEquals(View.GONE, chooser.findViewById(R.id.navi_choose_baidu).getVisibility());
        chooser.findViewById(R.id.navi_choose_amap).performClick();
        Intent sent = shadowOf(app()).getNextStartedActivity();
        // The intent is aimed at the installed package, with the lot's latitude in its data.
        assertEquals("com.autonavi.minimap", sent.getPackage());
        assertTrue(sent.getDataString().contains("lat=34.8105"));
    }

    // ------------------------------------------------------------------ 10. saved addresses

    @Test
    public void savedAddressesShowAndANewOneIsSavedFromInputTips() {
        // Saved addresses belong to a user, so the test logs in first.
        loginAs("1001");
        Act_Main main = mainWithCars();
        final Act_CommonAddress addresses = click(main, R.id.main_commonaddress, Act_CommonAddress.class);
        assertTrue(idleUntil(() -> addresses.findViewById(R.id.address_totalBg).getVisibility() == View.VISIBLE));
        // Home is set for this user, while work shows the not-set label.
        assertEquals("郑州大学(南校区)", text(addresses, R.id.address_home_setName));
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.address_work_NoSet_Text).getVisibility());

        Act_SearchCommonAddressPoi search = click(addresses, R.id.address_workBtn, Act_SearchCommonAddressPoi.class);
        ((EditText) search.findViewById(R.id.searchpoi_searchedit)).setText("郑州东站");
        final ListView tips = (ListView) search.findViewById(R.id.searchpoi_listview);
        // The input tips for this query give exactly one row, with no header, so the pick is at
        // position 0.
        assertTrue(idleUntil(() -> tips.getCount() == 1));
        tips.performItemClick(null, 0, 0);
        // Picking a tip saves the address and finishes the search screen, which deliver()
        // requires.
        assertTrue(idleUntil(() -> search.isFinishing()));
        deliver(addresses, search);
        // After the result comes back, the work row shows the name and the not-set label hides.
        assertTrue(idleUntil(() -> "郑州东站".equals(text(addresses, R.id.address_work_setName))));
        assertEquals(View.GONE, addresses.findViewById(R.id.address_work_NoSet_Text).getVisibility());
    }
}
