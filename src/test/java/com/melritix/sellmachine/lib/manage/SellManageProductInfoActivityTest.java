/*
 * Tests the box detail screen, reached from the cabinet screen, and the product picker it opens.
 * On A0002 a box is enabled, given a platform product and saved through replaceVenderProduct, then
 * opened over GPRS; another box is then cleared, which removes its goods from the backend data. On
 * A0001 a stocked box is enabled and saved, the open prompt is dismissed with back, and clearing
 * the box opens it over Bluetooth. A last test checks the picker alone: 100-row pages, the name
 * filter, source, category and hotel choice. Screens are chained with follow, which builds the
 * intent the previous screen left.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.SellMachlineApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import lock.BleLock;

public class SellManageProductInfoActivityTest extends ManageTestSupport {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    @Test
    public void boxIsEnabledGivenAProductSavedAndOpened() throws InterruptedException {
        // The login's result is not needed; it runs only for what it sets up before the cabinet
        // screen.
        logIn(new Intent());
        SellManageNewMainActivity cabinet = SellManageNewMainActivityTest.cabinet("A0002");
        // Row 1 of A0002's second list is the toothbrush box used for the rest of the test.
        row((RecyclerView) cabinet.findViewById(R.id.recyclerView2), 1).performClick();
        SellManageProductInfoActivity box = follow(cabinet, SellManageProductInfoActivity.class);
        await(() -> text(box, R.id.txt_product_name).equals("牙刷"));
        assertEquals("开启", text(box, R.id.btn_enable));
        // Save stays disabled until a product has been picked.
        assertFalse(box.findViewById(R.id.btn_save).isEnabled());
        box.findViewById(R.id.btn_enable).performClick();
        await(() -> text(box, R.id.btn_enable).equals("禁止"));
        // Enabling the box writes status 0 into the fourth goods entry of A0002 in the backend
        // data.
        assertEquals(0, goodsOf("A0002").get(3).getAsJsonObject().get("status").getAsInt());

        box.findViewById(R.id.btn_check_product).performClick();
        // The picker starts with all five products; its platform source narrows them to two.
        SellManageCheckProductActivity check = follow(box, SellManageCheckProductActivity.class);
        RecyclerView products = check.findViewById(R.id.recyclerView);
        await(() -> products.getAdapter().getItemCount() == 5);
        check.findViewById(R.id.txt_pt).performClick();
        await(() -> "平台".equals(text(check, R.id.txt_name)) && products.getAdapter().getItemCount() == 2);
        // Picking a row finishes the picker, and the detail screen shows the picked name with no
        // wait.
        row(products, 0).performClick();
        assertTrue(check.isFinishing());
        assertEquals("矿泉水", text(box, R.id.txt_product_name));
        // Saving sends the picked product's id, 201, as newDetailId and renames the box in the
        // backend data.
        box.findViewById(R.id.btn_save).performClick();
        await(() -> "更新商品成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The request is read only after the success toast, so it has been logged by then.
        assertEquals("201", backend.last("replaceVenderProduct").param("newDetailId"));
        assertEquals("矿泉水", goodsOf("A0002").get(3).getAsJsonObject().get("productName").getAsString());
        // Confirming the prompt opens the box over GPRS and then finishes the detail screen.
        SellManageNewMainActivityTest.confirm("是否立即开箱？");
        await(box::isFinishing);
        assertEquals("CB26", backend.last("GPRSinsertCmd").param("cmd"));
        assertEquals("开箱成功，请及时补货！", ShadowToast.getTextOfLatestToast());

        // This screen is built directly from a GoodState for A0002, not reached through the
        // cabinet screen.
        SellManageProductInfoActivity cleared = Robolectric.buildActivity(SellManageProductInfoActivity.class,
                new Intent().putExtra("KEY_MODEL_LIGHT", TiaoQrActivityTest.goodState("A0002", 3, 113))).setup().get();
        await(() -> text(cleared, R.id.txt_product_name).equals("纸巾"));
        cleared.findViewById(R.id.btn_clear).performClick();
        await(() -> text(cleared, R.id.txt_product_name).isEmpty());
        // Clearing drops the box's goods from the backend, leaving three entries for A0002.
        assertEquals(3, goodsOf("A0002").size());
    }

    @Test
    public void clearingAStockedBoxOpensItOverBluetooth() throws InterruptedException {
        // The lock is advertised after the cabinet screen starts, and the permission is granted
        // before it starts.
        BleLock lock = new BleLock("A1B2C3D4E5F6");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SellManageNewMainActivity cabinet = SellManageNewMainActivityTest.cabinet("A0001");
        lock.advertise();
        row((RecyclerView) cabinet.findViewById(R.id.recyclerView), 0).performClick();
        SellManageProductInfoActivity box = follow(cabinet, SellManageProductInfoActivity.class);
        await(() -> text(box, R.id.txt_product_name).equals("矿泉水"));
        box.findViewById(R.id.btn_enable).performClick();
        await(() -> text(box, R.id.btn_enable).equals("禁止"));
        box.findViewById(R.id.btn_save).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The open prompt is left with the back key, and the box is cleared instead.
        ShadowDialog.getLatestDialog().onBackPressed();
        // Clearing this stocked box opens it over Bluetooth and finishes the screen.
        box.findViewById(R.id.btn_clear).performClick();
        await(box::isFinishing);
        assertEquals("开箱成功，请及时补货！", ShadowToast.getTextOfLatestToast());
        // Bytes 5 to 7 of the first frame are compared as a fixed three-byte run.
        assertArrayEquals(new byte[]{0, 0, 1}, Arrays.copyOfRange(lock.frames.get(0), 5, 8));
        // The cleared box's goods leave A0001 with two entries.
        assertEquals(2, goodsOf("A0001").size());
    }

    /** Lays the list out, scrolls to its end and waits for the next page to be added. */
    private void loadMore(RecyclerView products, int count) throws InterruptedException {
        // Asking for row 0 measures and lays out the list, so the scroll below has children to
        // move.
        row(products, 0);
        // The large offset scrolls to the end, which asks for the next page.
        products.scrollBy(0, 100000);
        await(() -> products.getAdapter().getItemCount() == count);
        // The page that follows the first is requested with pageIndex 2.
        assertEquals("2", backend.last("queryVenderProducts").param("pageIndex"));
    }

    @Test
    public void productsBySourceCategoryNameAndPage() throws InterruptedException {
        // Adds 120 copies of the fifth product, with ids from 1000 and numbered names, so the
        // listing runs past one 100-row page.
        for (int i = 0; i < 120; i++) {
            JsonObject product = backend.data.getAsJsonArray("products").get(4).getAsJsonObject().deepCopy();
            product.addProperty("id", 1000 + i);
            product.addProperty("productName", "数据线" + i);
            backend.data.getAsJsonArray("products").add(product);
        }
        // The user name and hotel id are set on the app instance directly, standing in for a login
        // in this test.
        SellMachlineApp.instances.magageUserName = "manager";
        SellMachlineApp.instances.hotelId = "-1";
        SellManageCheckProductActivity check = Robolectric.buildActivity(SellManageCheckProductActivity.class).setup().get();
        RecyclerView products = check.findViewById(R.id.recyclerView);
        // The first page is capped at 100 rows, and a second page brings the list to 122.
        await(() -> products.getAdapter().getItemCount() == 100);
        loadMore(products, 122);
        ((TextView) check.findViewById(R.id.edit_product_name)).setText("矿泉");
        // The count is asserted at once, so the name filter works on the rows already loaded.
        assertEquals(1, products.getAdapter().getItemCount());
        ((TextView) check.findViewById(R.id.edit_product_name)).setText("");
        assertEquals(122, products.getAdapter().getItemCount());

        // Switching to the platform source reloads from the first page.
        check.findViewById(R.id.txt_pt).performClick();
        await(() -> products.getAdapter().getItemCount() == 100);
        ((TextView) check.findViewById(R.id.edit_product_name)).setText("数据线1");
        // The name typed before the category does not stop the category load, which requests
        // productType 1 and gives one row.
        check.findViewById(R.id.txt_1).performClick();
        await(() -> products.getAdapter().getItemCount() == 1);
        // The category is sent to the backend as productType.
        assertEquals("1", backend.last("queryVenderProducts").param("productType"));
        // Clearing a filter set before the category shows the category's products.
        ((TextView) check.findViewById(R.id.edit_product_name)).setText("");
        assertEquals(1, products.getAdapter().getItemCount());
        // After clearing the name, the single row left is that category's product.
        assertEquals("矿泉水", rowText(products, 0, R.id.txt_product_name));
        // Choosing all categories reloads from page one, and paging works again up to 122 rows.
        check.findViewById(R.id.txt_all).performClick();
        await(() -> products.getAdapter().getItemCount() == 100);
        loadMore(products, 122);

        // The hotel choice is a dialog whose content layout holds a ListView as its second child.
        check.findViewById(R.id.txt_fpt).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Item 1 of the list is the second hotel, so clicking it loads that hotel's two products.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) dialog.getChildAt(1)).performItemClick(null, 1, 1);
        await(() -> "海景酒店".equals(text(check, R.id.txt_name)) && products.getAdapter().getItemCount() == 2);
        // The load for the chosen hotel carries its id, 2.
        assertEquals("2", backend.last("queryVenderProducts").param("hotelId"));
    }
}
