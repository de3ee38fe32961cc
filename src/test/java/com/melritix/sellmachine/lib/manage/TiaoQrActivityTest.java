/*
 * Checks the scan screen reached from a toolbar's first menu item, where a scanned code either
 * restocks cabinet A0002 or updates the goods of one of its boxes. The scan helper opens
 * TiaoQrActivity from the given screen and checks its QR_TIAO extra, which is 2 from the cabinet
 * screen and 1 from the product info screen. It then hands over a code as if scanned and expects
 * the scan screen to close. Results are read from toasts, the latest dialog, the requests the
 * backend recorded and its stored goods.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TiaoQrActivityTest extends ManageTestSupport {

    /** Taps the scan icon of the screen's toolbar and scans the code on the scan screen it opens. */
    private static void scan(com.melritix.sellmachine.lib.base.BaseSellActivity screen, int tiao, String code) {
        // Fires the first menu item by its id, as a tap on the scan icon would.
        screen.toolbar.getMenu().performIdentifierAction(screen.toolbar.getMenu().getItem(0).getItemId(), 0);
        TiaoQrActivity qr = follow(screen, TiaoQrActivity.class);
        assertEquals(tiao, qr.getIntent().getIntExtra("QR_TIAO", 0));
        qr.onScanQRCodeSuccess(code);
        assertTrue(qr.isFinishing());
    }

    @Test
    public void scannedMerchantCodeRestocksTheCabinetOrABox() throws InterruptedException {
        SellManageNewMainActivity cabinet = SellManageNewMainActivityTest.cabinet("A0002");
        scan(cabinet, 2, "6900000000000");
        await(() -> "没有该商品".equals(ShadowToast.getTextOfLatestToast()));
        scan(cabinet, 2, "6900000000011");
        // A known code restocks and then asks in an AlertDialog whether to open the box;
        // confirming that prompt must send a GPRSSelectCmd request.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("补货成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6900000000011", backend.last("insertQRCodeProductsAll").param("merchantCode"));
        SellManageNewMainActivityTest.confirm("是否立即开箱？");
        await(() -> backend.last("GPRSSelectCmd") != null);

        Intent box = new Intent().putExtra("KEY_MODEL_LIGHT", goodState("A0002", 3, 113));
        SellManageProductInfoActivity info = Robolectric.buildActivity(SellManageProductInfoActivity.class, box).setup().get();
        scan(info, 1, "6900000000059");
        await(() -> "更新商品成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("充电线", goodsOf("A0002").get(3).getAsJsonObject().get("productName").getAsString());
    }

    /**
     * Builds the GoodState that SellManageProductInfoActivity reads from KEY_MODEL_LIGHT; position
     * 3 here is the entry goodsOf("A0002").get(3) checks afterwards.
     */
    static com.melritix.sellmachine.lib.okhttp.bean.GoodState goodState(String code, int position, int id) {
        com.melritix.sellmachine.lib.okhttp.bean.GoodState state = new com.melritix.sellmachine.lib.okhttp.bean.GoodState();
        state.setSlleCode(code);
        state.setPostiion(position);
        state.setpId(id);
        return state;
    }
}
