/*
 * Exercises the multi-product cart opened from the cabinet screen's more link. The list loads 20
 * rows and asks the backend for page 2 once scrolled to its end. The bar under the list holds a
 * select-all box and the total. The pay button shows a PayDialog for the room, and its confirm
 * posts venderMallPaymentData to the backend and opens the checkout. The helpers cart, order and
 * bar follow that route; order only yields a checkout when some row is selected.
 */
package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melritix.sellmachine.lib.okhttp.OkHttpConfig;
import com.melritix.sellmachine.lib.weight.PayDialog;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellMoreProductActivityTest extends PurchaseTest {

    @Test
    public void cartPagesSelectsTotalsAndOrdersForRoom() {
        SellMoreProductActivity cart = cart();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        frame();
        // Scrolling far past the last row triggers the next page's load; the backend serves one
        // more row there, so the count goes from 20 to 21.
        list.scrollBy(0, 100000);
        frame();
        assertEquals("2", backend.last("queryAllOrOneProducts").param("pageIndex"));
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        frame();
        // The first tap on the bar's box checks every row, as row 2's box shows; the second tap
        // unchecks all of them, so the total falls to 0.0.
        bar(cart, R.id.rb_check).performClick();
        frame();
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rb_check)).isChecked());
        bar(cart, R.id.rb_check).performClick();
        frame();
        assertEquals("总计：￥0.0", total(cart));
        // Selecting row 0 at quantity 1 gives 2.0, so its unit price is 2.0; one tap on + makes
        // the quantity 2 and the total 4.0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("总计：￥2.0", total(cart));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIncrease).performClick();
        assertEquals("总计：￥4.0", total(cart));

        click(cart, R.id.btn_pay);
        // The dialog is looked up by the tag it is shown under, "DialogLogout".
        PayDialog room = (PayDialog) cart.getSupportFragmentManager().findFragmentByTag("DialogLogout");
        EditText roomName = (EditText) room.getView().findViewById(R.id.edt_room);
        assertEquals("示例酒店", roomName.getText().toString());
        roomName.setText("1208");
        room.getView().findViewById(R.id.btn_sure).performClick();
        idle();
        // The posted order holds only the selected row, at num 2, and the room typed into the
        // dialog instead of the prefilled name.
        JsonObject order = backend.last("venderMallPaymentData").json;
        assertEquals("1208", order.getAsJsonObject("device").get("roomName").getAsString());
        assertEquals(1, order.getAsJsonArray("goods").size());
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("num").getAsInt());
        SellCheckPayActivity checkout = next(cart, SellCheckPayActivity.class);
        assertEquals("多件商品  ", text(checkout, R.id.txt_name));
        assertEquals("￥4.0", text(checkout, R.id.txt_price));
        WXAPIFactory.setPayAnswer(true);
        click(checkout, R.id.btn_pay);
        // For the cart's checkout, the accepted answer starts no further screen; it only toasts
        // success and finishes the checkout.
        assertNull(shadowOf(next(checkout, WXPayEntryActivity.class)).getNextStartedActivity());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void selectAllOrdersEveryRowAndReusedRowsKeepTheirQuantities() {
        SellMoreProductActivity cart = cart();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerView);
        frame();
        // Row 1 is raised to 3 before scrolling, so the check below catches a reused row that
        // shows the carried-over 3 instead of 1.
        increase(list, 1, 2);
        list.scrollBy(0, 800);
        frame();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("1", ((TextView) list.getChildAt(i).findViewById(R.id.etAmount)).getText().toString());
        }
        list.scrollBy(0, -800);
        frame();
        bar(cart, R.id.rb_check).performClick();
        frame();
        // Worked number: all rows at quantity 1 total 60.0, as the last test shows, and 66.0 here
        // means row 1's two extra units add 6.0, so row 1 costs 3.0.
        assertEquals("总计：￥66.0", total(cart));
        assertEquals("￥66.0", text(order(cart), R.id.txt_price));
        JsonArray goods = backend.last("venderMallPaymentData").json.getAsJsonArray("goods");
        // Select-all orders every one of the 20 loaded rows, and row 1 keeps its quantity 3.
        assertEquals(20, goods.size());
        assertEquals(3, goods.get(1).getAsJsonObject().get("num").getAsInt());

        // Row 1 is deselected, lowered to 2, then scrolled off and back twice; reselecting it must
        // use the kept 2, giving 60.0 + 3.0 = 63.0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        increase(list, 1, -1);
        for (int i = 0; i < 2; i++) {
            list.scrollBy(0, 800);
            frame();
            list.scrollBy(0, -800);
            frame();
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("总计：￥63.0", total(cart));
    }

    @Test
    public void failedRefreshKeepsTheRowsAndARefusedOrderIsSaid() throws Exception {
        SellMoreProductActivity cart = cart();
        // Port 1 on localhost refuses the connection, so the refresh fails. Requests run on the
        // calling thread, so the failure has already happened when the URL is put back for the
        // rest of the test.
        String url = OkHttpConfig.URL;
        OkHttpConfig.URL = "http://127.0.0.1:1/";
        pullToRefresh(cart);
        OkHttpConfig.URL = url;
        frame();
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        bar(cart, R.id.rb_check).performClick();
        frame();
        // The failed refresh kept the 20 rows, and selecting all of them totals 60.0.
        assertEquals("总计：￥60.0", total(cart));

        // Unchecking every row leaves nothing to order, so pay only toasts, no checkout starts,
        // and order returns null.
        bar(cart, R.id.rb_check).performClick();
        assertNull(order(cart));
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    /** The cart as the cabinet screen of a scanned code opens it. */
    private SellMoreProductActivity cart() {
        SellNewMainActivity cabinet = scan("B0030");
        click(cabinet, R.id.txt_more);
        return next(cabinet, SellMoreProductActivity.class);
    }

    /** Taps + (or - for a negative count) of a row's quantity. */
    private void increase(RecyclerView list, int row, int times) {
        // The row must be laid out for its view holder to exist; the same button is tapped |times|
        // times.
        View view = list.findViewHolderForAdapterPosition(row).itemView.findViewById(times > 0 ? R.id.btnIncrease : R.id.btnDecrease);
        for (int i = 0; i < Math.abs(times); i++) view.performClick();
    }

    /** Pays the cart for the room the dialog offers and answers the checkout it opens. */
    private SellCheckPayActivity order(SellMoreProductActivity cart) {
        click(cart, R.id.btn_pay);
        ((PayDialog) cart.getSupportFragmentManager().findFragmentByTag("DialogLogout")).getView().findViewById(R.id.btn_sure).performClick();
        idle();
        return next(cart, SellCheckPayActivity.class);
    }

    /** A view of the bar under the list (the rows have a price and a box of the same ids). */
    private View bar(SellMoreProductActivity cart, int id) {
        return ((View) cart.findViewById(R.id.btn_pay).getParent()).findViewById(id);
    }

    private String total(SellMoreProductActivity cart) {
        return ((TextView) bar(cart, R.id.txt_price)).getText().toString();
    }
}
