/*
 * Exercises the manager home screen reached through a real login, tab by tab. It covers the device
 * tab's list, counts, statistics row and search; the stock tab's shelf-state toggle, stock
 * ordering and hotel spinner; and the orders tab's refund, reject and appeal buttons. Every test
 * starts from home(), which returns only once the device list has rows. Clicks that lead to other
 * screens are judged by the intent they leave with shadowOf(home).getNextStartedActivity(), and
 * request parameters are read back from the backend's request log.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SellManageHomeActivityTest extends ManageTestSupport {

    /**
     * The intent that logIn returns is the one the login screen started, so the home screen is
     * built with whatever extras the login passed on.
     */
    private SellManageHomeActivity home() throws InterruptedException {
        SellManageHomeActivity home = Robolectric.buildActivity(SellManageHomeActivity.class, logIn(new Intent())).setup().get();
        // The null check keeps the condition from throwing before the view exists. The count check
        // waits for the first device answer, which arrives on the io thread.
        await(() -> home.findViewById(R.id.recyclerView_device) != null
                && ((RecyclerView) home.findViewById(R.id.recyclerView_device)).getAdapter().getItemCount() > 0);
        return home;
    }

    @Test
    public void homeTabListsDevicesCountsAndSearches() throws InterruptedException {
        SellManageHomeActivity home = home();
        RecyclerView devices = home.findViewById(R.id.recyclerView_device);
        // The backend's three devices are listed with A0002 first, so row 0 is read as that
        // device.
        assertEquals(3, devices.getAdapter().getItemCount());
        assertEquals("编号:A0002", rowText(devices, 0, R.id.txt_num));
        assertEquals("IMEI:860000000000002", rowText(devices, 0, R.id.txt_mac));
        // These two counters come from the same device answer as the list, so they can be read
        // without another wait.
        assertEquals("2", ((TextView) home.findViewById(R.id.txt_default)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.txt_enable)).getText().toString());
        RecyclerView stats = home.findViewById(R.id.recyclerView_statice);
        assertEquals("今日", rowText(stats, 0, R.id.txt_title));
        assertEquals("3", rowText(stats, 0, R.id.txt_sell_order_num));
        assertEquals("￥25.5", rowText(stats, 0, R.id.txt_sell_price_num));

        ((TextView) home.findViewById(R.id.edit_search)).setText("三楼");
        // The search goes back to the backend, so the single matching row has to be awaited.
        home.findViewById(R.id.txt_search).performClick();
        await(() -> devices.getAdapter().getItemCount() == 1);
        assertEquals("编号:A0003", rowText(devices, 0, R.id.txt_num));
        ((TextView) home.findViewById(R.id.edit_search)).setText("");
        // Clearing the field is asserted with no wait, so the full three-row list must come back
        // at once on the main thread.
        assertEquals(3, devices.getAdapter().getItemCount());

        // Only the started intent is checked; the shortage screen itself is never built here.
        home.findViewById(R.id.txt_lack).performClick();
        assertEquals(SellManageLackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.txt_tongji).performClick();
        // The statistics entry passes isUser as true; the default given here is false, so a
        // missing extra would fail the check.
        assertTrue(shadowOf(home).getNextStartedActivity().getBooleanExtra("isUser", false));
        // Tapping a device row hands its code on under KEY_MODEL_LIGHT.
        row(devices, 0).performClick();
        assertEquals("A0002", shadowOf(home).getNextStartedActivity().getStringExtra("KEY_MODEL_LIGHT"));
    }

    @Test
    public void stockTabTogglesShelfStateAndOrderOfTheChosenHotel() throws InterruptedException {
        SellManageHomeActivity home = home();
        // The stock tab's views are absent until the tab is shown, so the state toggle's
        // appearance marks the tab as ready.
        home.findViewById(R.id.txt_stock).performClick();
        await(() -> home.findViewById(R.id.txt_state) != null);
        RecyclerView products = home.findViewById(R.id.recyclerView);
        // The list sits directly inside the refresh layout, and its isRefreshing flag tells the
        // waits below when a load has finished.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) products.getParent();
        // The first answer's hotels select the spinner's first one, which loads its stock.
        await(() -> inventoryLoads() == 2 && !refresh.isRefreshing());
        // The first load uses the hotel the spinner selected first, whose id is 1.
        assertEquals("1", backend.last("AppManage_AppManage/AppManageInventory").param("hotelId"));
        assertEquals(1, products.getAdapter().getItemCount());
        assertEquals("本地茶叶", rowText(products, 0, R.id.txt_name));
        assertEquals("下架", rowText(products, 0, R.id.txt_state));
        Spinner hotels = home.findViewById(R.id.txt_title_date);
        assertEquals("海景酒店", hotels.getAdapter().getItem(1));

        // The toggle reloads the list with the other shelf state, which has two products and shows
        // a different state label.
        home.findViewById(R.id.txt_state).performClick();
        await(() -> products.getAdapter().getItemCount() == 2);
        assertEquals("牙刷", rowText(products, 0, R.id.txt_name));
        assertEquals("上架", rowText(products, 0, R.id.txt_state));
        // Sorting by stock is confirmed in two steps. First the request must carry order 0, and
        // then the redrawn first row must change, because the answer reaches the list after the
        // request is logged.
        home.findViewById(R.id.txt_title_kc).performClick();
        await(() -> "0".equals(backend.last("AppManage_AppManage/AppManageInventory").param("order")));
        await(() -> "纸巾".equals(rowText(products, 0, R.id.txt_name)));

        // Choosing the second hotel triggers a load with hotelId 2. The wait also needs the
        // refresh to have ended, so the rows read next belong to that answer.
        hotels.setSelection(1);
        await(() -> "2".equals(backend.last("AppManage_AppManage/AppManageInventory").param("hotelId")) && !refresh.isRefreshing());
        await(() -> "景区门票".equals(rowText(products, 0, R.id.txt_name)));
        assertEquals(1, products.getAdapter().getItemCount());
        // The selection is still 1 after the reload, so loading a hotel's stock does not reset the
        // spinner.
        assertEquals(1, hotels.getSelectedItemPosition());
    }

    /**
     * Counts inventory loads by their action parameter; the stock tab relies on there being
     * exactly two.
     */
    private long inventoryLoads() {
        // The request log is read under the backend's monitor, because requests may still be added
        // while the io thread works.
        synchronized (backend) {
            return backend.requests.stream().filter(request -> "AppManageInventory".equals(request.param("action"))).count();
        }
    }

    /** The text line of the latest result dialog (its title is line 0). */
    private static String dialogText() {
        // With no dialog yet this returns null, so an await on the text simply stays false instead
        // of throwing.
        if (ShadowDialog.getLatestDialog() == null) return null;
        // The dialog's content view holds one layout; its child 0 is the title and child 1 the
        // message line.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(1)).getText().toString();
    }

    @Test
    public void ordersTabRefundsRejectsAndAppeals() throws InterruptedException {
        SellManageHomeActivity home = home();
        // The orders tab's filter view appears only once the tab is shown.
        home.findViewById(R.id.txt_review).performClick();
        await(() -> home.findViewById(R.id.txt_dsh) != null);
        RecyclerView orders = home.findViewById(R.id.recyclerView);
        // The pending list holds two orders, and each action removes the order it acts on.
        await(() -> orders.getAdapter().getItemCount() == 2);
        assertEquals("P0000301", rowText(orders, 0, R.id.payCode));
        // Refunding row 0 is awaited on both the result dialog and the shrunken list, since the
        // two update separately.
        row(orders, 0).findViewById(R.id.btn_tuik).performClick();
        await(() -> "订单:P0000301 退款成功".equals(dialogText()) && orders.getAdapter().getItemCount() == 1);
        // After the refund the rejected order is P0000302, now at row 0.
        row(orders, 0).findViewById(R.id.btn_bohui).performClick();
        await(() -> "订单:P0000302 驳回成功".equals(dialogText()) && orders.getAdapter().getItemCount() == 0);

        // The other filter lists four orders, and the first one is refunded.
        home.findViewById(R.id.txt_jert).performClick();
        await(() -> orders.getAdapter().getItemCount() == 4);
        // A refunded order shows none of the three action buttons, which are checked to be GONE
        // rather than hidden.
        assertEquals("已退款", rowText(orders, 0, R.id.state));
        for (int id : new int[]{R.id.btn_bohui, R.id.btn_tuik, R.id.btn_shens}) {
            assertEquals(View.GONE, row(orders, 0).findViewById(id).getVisibility());
        }
        // The appeal goes on row 2, order P0000303, and the list drops from four rows to three.
        row(orders, 2).findViewById(R.id.btn_shens).performClick();
        await(() -> "订单:P0000303 申诉成功".equals(dialogText()) && orders.getAdapter().getItemCount() == 3);
    }
}
