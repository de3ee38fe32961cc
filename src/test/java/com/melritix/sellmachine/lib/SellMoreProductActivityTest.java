package com.melritix.sellmachine.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritix.sellmachine.lib.weight.PayDialog;
import com.melritix.sellmachine.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SellMoreProductActivityTest extends PurchaseTest {

    @Test
    public void cartPagesSelectsTotalsAndOrdersForRoom() {
        SellNewMainActivity cabinet = scan("B0030");
        click(cabinet, R.id.txt_more);
        SellMoreProductActivity cart = next(cabinet, SellMoreProductActivity.class);
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recyclerView);
        assertEquals(20, list.getAdapter().getItemCount());
        frame();
        list.scrollBy(0, 100000);
        frame();
        assertEquals("2", backend.last("queryAllOrOneProducts").param("pageIndex"));
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        frame();
        bar(cart, R.id.rb_check).performClick();
        frame();
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rb_check)).isChecked());
        bar(cart, R.id.rb_check).performClick();
        frame();
        assertEquals("总计：￥0.0", total(cart));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("总计：￥2.0", total(cart));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnIncrease).performClick();
        assertEquals("总计：￥4.0", total(cart));

        click(cart, R.id.btn_pay);
        PayDialog room = (PayDialog) cart.getSupportFragmentManager().findFragmentByTag("DialogLogout");
        EditText roomName = (EditText) room.getView().findViewById(R.id.edt_room);
        assertEquals("示例酒店", roomName.getText().toString());
        roomName.setText("1208");
        room.getView().findViewById(R.id.btn_sure).performClick();
        idle();
        JsonObject order = backend.last("venderMallPaymentData").json;
        assertEquals("1208", order.getAsJsonObject("device").get("roomName").getAsString());
        assertEquals(1, order.getAsJsonArray("goods").size());
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("num").getAsInt());
        SellCheckPayActivity checkout = next(cart, SellCheckPayActivity.class);
        assertEquals("多件商品  ", text(checkout, R.id.txt_name));
        assertEquals("￥4.0", text(checkout, R.id.txt_price));
        WXAPIFactory.setPayAnswer(true);
        click(checkout, R.id.btn_pay);
        assertNull(shadowOf(next(checkout, WXPayEntryActivity.class)).getNextStartedActivity());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(checkout.isFinishing());
    }

    /** A view of the bar under the list (the rows have a price and a box of the same ids). */
    private View bar(SellMoreProductActivity cart, int id) {
        return ((View) cart.findViewById(R.id.btn_pay).getParent()).findViewById(id);
    }

    private String total(SellMoreProductActivity cart) {
        return ((TextView) bar(cart, R.id.txt_price)).getText().toString();
    }
}
