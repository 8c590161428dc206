/*
 * Tests the attendance screen reached from the home grid, with device identity, location and the
 * server's clock under the test's control. device runs before each test to grant the location
 * permission and write a fixed Android id, and openSign stores the encrypted form of that id as
 * the user's binding so the screen opens without the bind dialog. timeToday and setClock freeze
 * the backend's clock so the server decides lateness and expiry at the chosen minute. setLocation
 * feeds a GPS fix that the geocoder shadow always turns into ADDRESS. Tests then tap a row's
 * status view and read the stored sign records back from the backend.
 */
package cn.com.fenvolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.fenvolio.app.activity.HomeTabActivity;
import cn.com.fenvolio.app.activity.sign.SignActivity;
import cn.com.fenvolio.app.crypto.DeviceUtil;
import cn.com.fenvolio.app.util.AppSettings;

/** Attendance from the home grid, today's plan, signing with location and reasons. */
@Config(shadows = AttendanceTest.AddressGeocoder.class)
public class AttendanceTest extends AppTest {
    /** Robolectric's Geocoder finds no address; this one finds ADDRESS everywhere. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Reporting the geocoder as present lets the app take its reverse-geocoding path at all.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Every coordinate yields the same single address, so any simulated fix ends with
            // ADDRESS in AppSettings.
            Address a = new Address(Locale.CHINA);
            a.setAddressLine(0, ADDRESS);
            return Collections.singletonList(a);
        }
    }

    static final String ADDRESS = "上海市浦东新区世纪大道100号";
    /**
     * Written as the device's Android id before each test; its encrypted form is what a bound
     * user's bindImsi must equal.
     */
    static final String ANDROID_ID = "9774d56d682e549c";

    @Before
    public void device() {
        // Without the fine-location grant the screen could not register for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    private JsonObject employee(String user) {
        return backend.find("employees", "User_Name", user);
    }

    /** The stand-in's time: today (the date SignActivity shows) at hh:mm, zhangsan's 长白 working every day. */
    private void timeToday(int hour, int minute) {
        backend.data().getAsJsonObject("attendance").add("workdays", JsonParser.parseString("[1,2,3,4,5,6,7]"));
        // The date comes from the real today, the same one the screen shows, while the hour and
        // minute are fixed; calling this again moves the server's time forward within the same
        // test.
        setClock(LocalDate.now().atTime(hour, minute));
    }

    private void setClock(LocalDateTime t) {
        // A fixed clock never advances, so the server judges every request at exactly this instant
        // until it is set again.
        backend.clock = Clock.fixed(t.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    private static void setLocation(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The fix is stamped with the current wall time.
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands this fix to the location listeners that are registered.
        shadowOf(lm).simulateLocation(l);
    }

    /** Logs in and taps 考勤签到 on the home grid. */
    private static HomeTabActivity tapSign(String user, String password) {
        return tapSign(login(user, password, false));
    }

    private static HomeTabActivity tapSign(HomeTabActivity home) {
        RecyclerView grid = home.findViewById(R.id.home_recycler_view);
        // The grid fills asynchronously after login, so no entry can be found until it has
        // children.
        await(() -> grid.getChildCount() > 0);
        // The entry is found by its title, not its position, because the menu order can change
        // (HomeTest reorders it by dragging).
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView title = grid.getChildAt(i).findViewById(R.id.home_item_tv);
            if (home.getString(R.string.home_ele_sign).equals(text(title))) {
                grid.getChildAt(i).performClick();
                return home;
            }
        }
        throw new AssertionError("no 考勤签到 on the home grid");
    }

    /** Opens attendance as a user whose phone is already bound to this device. */
    private SignActivity openSign(String user, String password) {
        // Storing the encrypted id first makes the phone already bound, so tapping skips the bind
        // confirmation and starts the screen at once.
        employee(user).addProperty("bindImsi", DeviceUtil.encrypt(ANDROID_ID));
        SignActivity sign = next(tapSign(user, password), SignActivity.class);
        // A working day ends the wait with plan rows; a day off shows "休班" and no rows, so either
        // condition counts as loaded.
        await(() -> rows(sign).getChildCount() > 0 || "休班".equals(text(sign.findViewById(R.id.sign_timesname_tv))));
        return sign;
    }

    private static RecyclerView rows(Activity sign) {
        return sign.findViewById(R.id.sign_recycler_view);
    }

    private static TextView status(Activity sign, int row) {
        return row(rows(sign), row).findViewById(R.id.sign_status_tv);
    }

    private static String alertMessage() {
        // Finds the shown dialog that has a message view and returns that message.
        return text(dialogWith(android.R.id.message).findViewById(android.R.id.message));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private JsonObject onlyRecord() {
        JsonArray records = backend.list("signRecords");
        // Exactly one record must have been stored: a second send or a rejected one would fail
        // here.
        assertEquals(1, records.size());
        return records.get(0).getAsJsonObject();
    }

    @Test
    public void firstTapBindsThisPhoneThenOpens() {
        HomeTabActivity home = tapSign("zhangsan", "123456");
        Dialog confirm = dialogWith(R.id.right_btn);
        // The first tap on an unbound phone asks for confirmation before binding.
        assertEquals(home.getString(R.string.sign_bindphone_confirmbind), text(confirm.findViewById(R.id.dialog_tv)));
        confirm.findViewById(R.id.right_btn).performClick();
        next(home, SignActivity.class);
        // Confirming stores this device's encrypted id as the user's binding.
        assertEquals(DeviceUtil.encrypt(ANDROID_ID), employee("zhangsan").get("bindImsi").getAsString());

        // bound to this phone now: the next tap opens it at once
        next(tapSign(home), SignActivity.class);
    }

    @Test
    public void phoneBoundToAnotherDoesNotOpen() {
        // A binding to a different encrypted id makes the tap show the mismatch alert instead of
        // opening the screen.
        employee("zhangsan").addProperty("bindImsi", DeviceUtil.encrypt("another phone"));
        HomeTabActivity home = tapSign("zhangsan", "123456");
        assertEquals(home.getString(R.string.sign_bindphone_mismatching), alertMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void bindRefusedShowsFailureAndDoesNotOpen() {
        HomeTabActivity home = tapSign("zhangsan", "123456");
        Dialog confirm = dialogWith(R.id.right_btn);
        // Changed after the dialog is shown, so the server refuses the bind request.
        employee("zhangsan").addProperty("bindImsi", DeviceUtil.encrypt("another phone")); // bound elsewhere meanwhile
        confirm.findViewById(R.id.right_btn).performClick();
        assertEquals(home.getString(R.string.sign_bindphone_failure), alertMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void todayPlanShowsDateShiftAndStates() {
        timeToday(13, 0);
        // the morning's sign-out done early; zhangsan's shift 12 is 08:30-12:00, 13:30-17:30
        String day = LocalDate.now().toString();
        JsonObject rec = new JsonObject();
        rec.addProperty("UserGuid", employee("zhangsan").get("UserGuid").getAsString());
        // The id joins today's date without hyphens, the shift 12 and slot 2; slot 2 is the
        // morning sign-out, which the screen shows at row 1.
        rec.addProperty("Attendance_ID", day.replace("-", "") + "-12-2");
        rec.addProperty("RecordState", "2");
        rec.addProperty("RecordTime", day + " 11:50:00");
        backend.list("signRecords").add(rec);

        SignActivity sign = openSign("zhangsan", "123456");
        // getDayOfWeek gives 1 for Monday up to 7 for Sunday; modulo 7 maps Sunday to 0, matching
        // this array. For example, Wednesday is 3 and picks index 3.
        assertEquals(new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}
                [LocalDate.now().getDayOfWeek().getValue() % 7], text(sign.findViewById(R.id.sign_week_tv)));
        assertEquals(day, text(sign.findViewById(R.id.sign_date_tv)));
        assertEquals("长白", text(sign.findViewById(R.id.sign_typename_tv)));
        assertEquals("白班", text(sign.findViewById(R.id.sign_timesname_tv)));
        // Two sessions of sign-in and sign-out give four rows.
        assertEquals(4, rows(sign).getAdapter().getItemCount());
        // Traced at 13:00: the 08:30 sign-in was missed and has expired; the sign-out was done at
        // 11:50, before 12:00, so it reads early; the 13:30 sign-in is open and shows a button;
        // the 17:30 sign-out is not due yet.
        assertEquals("已过期", text(status(sign, 0)));
        assertEquals("早退:11:50", text(status(sign, 1)));
        assertEquals("签到", text(status(sign, 2)));
        assertEquals("未到时间", text(status(sign, 3)));
        assertEquals("下午签到", text(row(rows(sign), 2).findViewById(R.id.sign_tip_tv)));

        // the sign-in row's view bound again to the expired row, as a recycled view is: no button is left on it
        TextView button = status(sign, 2);
        // Binds the holder shown at position 2 to position 0's data, as a recycled view would be.
        // The expired state must also remove the click listener the sign-in button had set.
        rows(sign).getAdapter().onBindViewHolder(rows(sign).findViewHolderForAdapterPosition(2), 0);
        assertEquals("已过期", text(button));
        assertFalse(button.hasOnClickListeners());
    }

    @Test
    public void dayOffShowsRest() {
        backend.data().getAsJsonObject("attendance").add("workdays", new JsonArray());
        SignActivity sign = openSign("zhangsan", "123456");
        assertEquals("休班", text(sign.findViewById(R.id.sign_timesname_tv)));
        assertEquals(0, rows(sign).getAdapter().getItemCount());
    }

    @Test
    public void signInSendsLocationAndShowsItDone() {
        timeToday(13, 0);
        SignActivity sign = openSign("zhangsan", "123456");
        setLocation(31.2397, 121.4998);
        // The tap must wait until the geocoder result is stored, otherwise the record would go out
        // without the address.
        await(() -> ADDRESS.equals(AppSettings.getInstance().getAddress()));
        status(sign, 2).performClick();
        await(() -> text(status(sign, 2)).startsWith("已签到"));
        // The time shown is the server's fixed 13:00, not the device clock.
        assertEquals("已签到:13:00", text(status(sign, 2)));
        JsonObject rec = onlyRecord();
        assertEquals("31.2397", rec.get("GPSLatitude").getAsString());
        assertEquals("121.4998", rec.get("GPSLongitude").getAsString());
        assertEquals(ADDRESS, rec.get("GPSName").getAsString());
        // Via records which server path received the request; this user's shift is not marked for
        // the LAN.
        assertEquals("/api/service", rec.get("Via").getAsString());
    }

    @Test
    public void otherSignFailureShowsItsMsg() {
        timeToday(13, 0);
        SignActivity sign = openSign("zhangsan", "123456");
        // The screen loaded at 13:00 still shows the button, but by 17:31 the server refuses; its
        // message is shown as a toast and nothing is stored.
        timeToday(17, 31); // the 13:30 sign-in has closed meanwhile
        status(sign, 2).performClick();
        await(() -> "已超过签到时间！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.list("signRecords").size());
    }

    @Test
    public void lanShiftSignsThroughTheLanAddress() {
        // lisi (IsIP "1", team 1) starts the rotation on 2024-01-01 with 早班 06:00-14:00
        setClock(LocalDateTime.of(2024, 1, 1, 5, 30));
        SignActivity sign = openSign("lisi", "654321");
        status(sign, 0).performClick();
        await(() -> text(status(sign, 0)).startsWith("已签到"));
        // With IsIP "1" the request goes through the LAN path.
        assertEquals("/api/service-lan", onlyRecord().get("Via").getAsString());
    }

    @Test
    public void offLanShiftSendsNothing() {
        setClock(LocalDateTime.of(2024, 1, 1, 5, 30));
        // Any IsIP other than "1" here makes the screen refuse before sending, so no record
        // reaches the server.
        employee("lisi").addProperty("IsIP", "2");
        SignActivity sign = openSign("lisi", "654321");
        status(sign, 0).performClick();
        assertEquals(sign.getString(R.string.sign_error_not_lan), alertMessage());
        assertEquals(0, backend.list("signRecords").size());
    }

    @Test
    public void lateAnswerAsksReasonAndSendsItAgain() {
        // Loading at 08:29 shows row 0 as an open sign-in; moving to 08:45 then makes the server
        // answer that the sign-in is late.
        timeToday(8, 29);
        SignActivity sign = openSign("zhangsan", "123456");
        timeToday(8, 45);
        status(sign, 0).performClick();
        // The late answer opens a dialog with a text field for the reason.
        Dialog ask = dialogWith(R.id.dialog_et);
        assertEquals("您已迟到，请填写迟到原因！", text(ask.findViewById(R.id.dialog_tv)));
        EditText reason = ask.findViewById(R.id.dialog_et);
        // Confirming with an empty reason only sets an error on the field and sends nothing.
        ask.findViewById(R.id.right_btn).performClick();
        assertEquals(sign.getString(R.string.sign_please_input_sign_note), reason.getError().toString());
        reason.setText("地铁故障");
        // The second confirm sends the sign-in again with the reason as Attendance_Memo; the row
        // then shows the server's time, 08:45.
        ask.findViewById(R.id.right_btn).performClick();
        await(() -> text(status(sign, 0)).startsWith("迟到"));
        assertEquals("迟到:08:45", text(status(sign, 0)));
        assertEquals("地铁故障", onlyRecord().get("Attendance_Memo").getAsString());
    }

    @Test
    public void earlyPlanAsksReasonBeforeSending() {
        // At 10:00 the 12:00 sign-out would be early. The screen asks for a reason before any
        // request, as the empty record list below shows.
        timeToday(10, 0);
        SignActivity sign = openSign("zhangsan", "123456");
        assertEquals("签退", text(status(sign, 1)));
        status(sign, 1).performClick();
        // The reason dialog is the latest dialog shown after the tap.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("对不起,您如果签退,属于早退,请填写原因!", text(ask.findViewById(R.id.dialog_tv)));
        assertEquals(0, backend.list("signRecords").size());
        ((EditText) ask.findViewById(R.id.dialog_et)).setText("去医院");
        ask.findViewById(R.id.right_btn).performClick();
        await(() -> text(status(sign, 1)).startsWith("早退"));
        assertEquals("去医院", onlyRecord().get("Attendance_Memo").getAsString());
    }

    @Test
    public void locationIsStoredWhileTheScreenIsOpen() {
        employee("zhangsan").addProperty("bindImsi", DeviceUtil.encrypt(ANDROID_ID));
        HomeTabActivity home = tapSign("zhangsan", "123456");
        Intent[] started = new Intent[1];
        // Each poll stores the intent in the array, since a lambda cannot assign a local variable,
        // and ends once the home screen has started one.
        await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        // The screen is built from that intent with its own controller, so the test can later take
        // it through pause, stop and destroy.
        ActivityController<SignActivity> screen = Robolectric.buildActivity(SignActivity.class, started[0]).setup();
        setLocation(39.9042, 116.4074);
        await(() -> ADDRESS.equals(AppSettings.getInstance().getAddress()));
        // The coordinates are stored as strings along with the address.
        assertEquals("39.9042", AppSettings.getInstance().getLatitude());
        assertEquals("116.4074", AppSettings.getInstance().getLongitude());

        LocationManager lm = (LocationManager) screen.get().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(!shadowOf(lm).getLocationUpdateListeners().isEmpty());
        screen.pause().stop().destroy();
        // Destroying the screen must remove its location listener, so updates stop once it is
        // closed.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
