/*
 * Tests the cabinet screen opened with a machine code under KEY_MODEL_LIGHT. It checks how boxes
 * are spread over up to three lists, one-key restock and open-all over GPRS and over Bluetooth, a
 * restock pressed before the lock is found, retries of a failed GPRS open, and a start without a
 * code. Over GPRS the screen posts a GPRSinsertCmd and then polls with GPRSSelectCmd, and the test
 * steers those polls by editing backend data through reported. Over Bluetooth, success is judged
 * by the frames the BleLock records. The static helpers are also used by the product-info tests.
 */
package com.melritix.sellmachine.lib.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.melritix.sellmachine.lib.R;
import com.melritix.sellmachine.lib.okhttp.bean.NotStockBean;
import com.melritix.sellmachine.lib.utils.SellMachineUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lock.BleLock;

public class SellManageNewMainActivityTest extends ManageTestSupport {

    /**
     * The header shows the code only after the device answer arrives, so a returned screen has its
     * lists filled.
     */
    static SellManageNewMainActivity cabinet(String code) throws InterruptedException {
        SellManageNewMainActivity cabinet = Robolectric.buildActivity(SellManageNewMainActivity.class,
                new Intent().putExtra("KEY_MODEL_LIGHT", code)).setup().get();
        await(() -> ((TextView) cabinet.findViewById(R.id.txt_num)).getText().toString().equals("编号：" + code));
        return cabinet;
    }

    /**
     * Returns -1 for a list that is GONE, so a hidden list can be told apart from one that is
     * shown but empty.
     */
    static int rows(SellManageNewMainActivity cabinet, int id) {
        RecyclerView list = cabinet.findViewById(id);
        // A GONE list returns before its adapter is touched, so a hidden list needs no adapter.
        return list.getVisibility() == View.GONE ? -1 : list.getAdapter().getItemCount();
    }

    /** Confirms the "open now?" prompt the screen shows. */
    static void confirm(String message) {
        // The latest dialog must be an AlertDialog with the given message; its positive button is
        // then clicked.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void boxesAreLaidOutByTheirCount() throws InterruptedException {
        // A0002 spreads its boxes over all three lists as 1, 2 and 1 rows.
        SellManageNewMainActivity fourteen = cabinet("A0002");
        assertEquals("IMEI：860000000000002", ((TextView) fourteen.findViewById(R.id.txt_mac)).getText().toString());
        assertEquals(1, rows(fourteen, R.id.recyclerView));
        assertEquals(2, rows(fourteen, R.id.recyclerView2));
        assertEquals(1, rows(fourteen, R.id.recyclerView3));
        // The signal line is filled in later than the header and ends with a space, which the
        // expected text includes.
        await(() -> ((TextView) fourteen.findViewById(R.id.txt_rssis)).getText().toString().equals("信号：18 "));

        SellManageNewMainActivity eleven = cabinet("A0003");
        // A0003 hides the third list and stacks the rest vertically.
        assertEquals(-1, rows(eleven, R.id.recyclerView3));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) eleven.findViewById(R.id.linearLayout)).getOrientation());
        assertEquals(1, rows(eleven, R.id.recyclerView2));
        // A box on a machine that is barred from selling only shows a toast and opens nothing.
        rowOf(eleven, R.id.recyclerView).performClick();
        assertEquals("售卖机已经禁止售卖，正在维修中", ShadowToast.getTextOfLatestToast());

        SellManageNewMainActivity seventeen = cabinet("A0001");
        // A0001 shows a MAC instead of an IMEI and puts all 17 boxes in the first list, with the
        // second hidden.
        assertEquals("MAC：A1B2C3D4E5F6", ((TextView) seventeen.findViewById(R.id.txt_mac)).getText().toString());
        assertEquals(17, rows(seventeen, R.id.recyclerView));
        assertEquals(-1, rows(seventeen, R.id.recyclerView2));
    }

    private static View rowOf(SellManageNewMainActivity cabinet, int id) {
        return row((RecyclerView) cabinet.findViewById(id), 0);
    }

    @Test
    public void restockAndOpenAllOverGprs() throws InterruptedException {
        SellManageNewMainActivity cabinet = cabinet("A0002");
        // Restocking first shows its success toast and then the open prompt, so the wait is for
        // the AlertDialog.
        cabinet.findViewById(R.id.btn_get).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("一键补货成功", ShadowToast.getTextOfLatestToast());
        confirm("是否立即开箱？");
        // The command is awaited by its type as well, since any earlier insert would also satisfy
        // backend.last.
        await(() -> backend.last("GPRSinsertCmd") != null && "CB26".equals(backend.last("GPRSinsertCmd").param("cmd")));
        // The expected value is built with the app's own encoder from the boxes restocked at
        // positions 1 and 3, so the comparison is with that encoding rather than with fixed bytes.
        List<NotStockBean.StockBean> restocked = new ArrayList<>();
        for (int position : new int[]{1, 3}) {
            NotStockBean.StockBean box = new NotStockBean.StockBean();
            box.setPosition(position);
            restocked.add(box);
        }
        assertEquals(SellMachineUtils.getGprsBytesAll2(restocked), backend.last("GPRSinsertCmd").param("value"));
        // Over GPRS the cabinet is addressed by its IMEI.
        assertEquals("860000000000002", backend.last("GPRSinsertCmd").param("deviceAddress"));
        // The progress dialog closes once the open has finished.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Open-all is expected to send the encoder's no-argument value, covering no particular
        // list of boxes.
        cabinet.findViewById(R.id.btn_all).performClick();
        confirm("是否立即开箱？");
        await(() -> SellMachineUtils.getGprsBytesAll2().equals(backend.last("GPRSinsertCmd").param("value")));
        await(() -> "CB26".equals(backend.last("GPRSinsertCmd").param("cmd")) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void restockAndOpenAllOverBluetooth() throws InterruptedException {
        // The lock answers to the cabinet's MAC; the permission is granted before the screen
        // starts, and the lock is advertised only after that.
        BleLock lock = new BleLock("A1B2C3D4E5F6");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SellManageNewMainActivity cabinet = cabinet("A0001");
        lock.advertise();
        cabinet.findViewById(R.id.btn_get).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm("是否立即开箱？");
        await(() -> "开箱成功，请及时补货！".equals(ShadowToast.getTextOfLatestToast()));
        // The restock open is judged by byte 7 of the first frame.
        assertEquals(0x02, lock.frames.get(0)[7]);

        cabinet.findViewById(R.id.btn_all).performClick();
        // No prompt is confirmed before this frame, unlike the GPRS case; the wait is for a second
        // frame from the open-all button.
        await(() -> lock.frames.size() == 2);
        assertArrayEquals(new byte[]{-1, -1, -1}, Arrays.copyOfRange(lock.frames.get(1), 5, 8));
    }

    @Test
    public void restockPressedBeforeTheLockIsFoundOpensNoDoor() throws InterruptedException {
        BleLock lock = new BleLock("A1B2C3D4E5F6");
        SellManageNewMainActivity cabinet = cabinet("A0001");
        // Without the permission, the screen asks for coarse location as it starts.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(cabinet).getLastRequestedPermission().requestedPermissions[0]);
        // The restock is pressed while the lock is not yet found and the permission is not yet
        // granted.
        cabinet.findViewById(R.id.btn_get).performClick();
        lock.advertise();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result is delivered by hand with request code 1, as the system would
        // after the user agreed.
        cabinet.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Three seconds of main-looper time pass, yet no insertProducts request and no lock frame
        // appear, so the early press is not carried out later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(backend.last("insertProducts"));
        assertEquals(0, lock.frames.size());
    }

    /**
     * Counts the logged requests for one action, read under the backend's monitor as they arrive
     * from the io thread.
     */
    private long requests(String action) {
        synchronized (backend) {
            return backend.requests.stream().filter(request -> action.equals(request.param("action"))).count();
        }
    }

    /** What the backend reports of the cabinet's last GPRS command: its status, or no data (-100). */
    private void reported(int status) {
        // For -100, the cabinet's entry under gprs becomes JSON null; any other value is written
        // as its status field.
        if (status == -100) backend.data.getAsJsonObject("gprs").add("860000000000002", JsonNull.INSTANCE);
        else backend.data.getAsJsonObject("gprs").getAsJsonObject("860000000000002").addProperty("status", status);
    }

    @Test
    public void gprsOpenThatFailedIsTriedAgainInFull() throws InterruptedException {
        // Only A0002 has an IMEI entry under gprs, so the GPRS path and reported both apply to it.
        SellManageNewMainActivity cabinet = cabinet("A0002");
        cabinet.findViewById(R.id.btn_all).performClick();
        confirm("是否立即开箱？");
        await(() -> requests("GPRSinsertCmd") == 1);
        // With status 1 in place the open is never reported done, and the screen keeps polling
        // until it gives up.
        reported(1);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first attempt gives up after 15 status polls.
        assertEquals(15, requests("GPRSSelectCmd"));

        // Tried again, the cabinet takes one poll longer than at once.
        cabinet.findViewById(R.id.btn_all).performClick();
        confirm("是否立即开箱？");
        await(() -> requests("GPRSinsertCmd") == 2);
        // Status 1 is left in place, so the attempt keeps polling; one more poll than the first
        // attempt brings the total to 16.
        reported(1);
        await(() -> requests("GPRSSelectCmd") == 16);
        // Status 2 lets the polling end, and the dialog closes once the open is done.
        reported(2);
        await(() -> "CB26".equals(backend.last("GPRSinsertCmd").param("cmd")) && !ShadowDialog.getLatestDialog().isShowing());

        // A poll answered without data ends the open too.
        cabinet.findViewById(R.id.btn_all).performClick();
        confirm("是否立即开箱？");
        // The insert count is a running total over the whole test.
        await(() -> requests("GPRSinsertCmd") == 4);
        reported(-100);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutAMachineCodeTheScreenClosesQuietly() {
        // As Android does for a connection that was never bound.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // With unbindService set to throw for unbound connections, destroy() must complete on a
        // screen that finished during setup without ever binding.
        org.robolectric.android.controller.ActivityController<SellManageNewMainActivity> screen =
                Robolectric.buildActivity(SellManageNewMainActivity.class, new Intent()).setup();
        assertTrue(screen.get().isFinishing());
        // The test passes only if this call throws nothing.
        screen.destroy();
    }
}
