/*
 * Checks how DowbLoadUtils.update fills pub_codetable and how CodeTableManager and ControlsUtil
 * read it back, all under Robolectric. Before each test, setUp loads four rows: three under code
 * table T with parent 0 and one under U with parent 01. After each test, tearDown closes the
 * DBManager connection. The tests cover how lookups handle trimming, missing codes, comma lists
 * and ordering, and how the choice dialogs write the chosen names into an EditText.
 */
package com.dalmevo.bjtsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dalmevo.bjtsapp.utils.CodeTableManager;
import com.dalmevo.bjtsapp.utils.ControlsUtil;
import com.dalmevo.bjtsapp.utils.DBManager;
import com.dalmevo.bjtsapp.utils.DowbLoadUtils;
import com.dalmevo.bjtsapp.utils.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The rules the plugins' data rests on: the code table as mbdata loads it, its lookups and the choice dialogs over it. */
@RunWith(RobolectricTestRunner.class)
public class CodeTableRulesTest {
    private Activity ctx;

    @Before
    public void setUp() {
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
        // The ORDERID values 3, 1, 2 run out of step with the codes 01, 02, 03, so the asserts
        // below can tell ordering by ORDERID apart from ordering by code. The U row reuses code
        // 01, which shows that lookups stay within one code table.
        DowbLoadUtils.update("pub_codetable", "id", JsonUtil.parseJsonStrToListmap("["
                + "{'ID':1,'CODE':'01','NAME':'甲','CODETABLE':'T','PARENTCODE':'0','ORDERID':3},"
                + "{'ID':2,'CODE':'02','NAME':'乙','CODETABLE':'T','PARENTCODE':'0','ORDERID':1},"
                + "{'ID':3,'CODE':'03','NAME':'丙','CODETABLE':'T','PARENTCODE':'0','ORDERID':2},"
                + "{'ID':4,'CODE':'01','NAME':'甲','CODETABLE':'U','PARENTCODE':'01'}]"), false, true, ctx);
    }

    @After
    public void tearDown() {
        DBManager.dbClose();
    }

    @Test
    public void columnsAreMatchedByUpperCaseKeys() {
        // With the first flag true, only this row comes back, so the setUp rows are gone. The
        // lower-case 'code' key and the unknown 'OTHER' key are not stored, which leaves code null
        // ('-'). The name 'ab' reads back as 'AB'.
        DowbLoadUtils.update("pub_codetable", "id", JsonUtil.parseJsonStrToListmap(
                "[{'ID':7,'code':'x','NAME':'ab','OTHER':'?'}]"), true, true, ctx);
        assertEquals(Arrays.asList("7|AB|-"), DBManager.queryListString(ctx,
                "select id || '|' || name || '|' || ifnull(code, '-') from pub_codetable", null));
        // An unknown table answers the string "error" instead of throwing, even when the row list
        // is null.
        assertEquals("error", DowbLoadUtils.update("no_table", "id", null, false, true, ctx));
    }

    @Test
    public void codesAndNamesAreLookedUpPerTable() {
        // The code is trimmed before the lookup, so " 01 " finds 甲.
        assertEquals("甲", CodeTableManager.getNameByCode(ctx, "T", " 01 "));
        // A code that is absent from the table gives null, not an empty string.
        assertNull(CodeTableManager.getNameByCode(ctx, "T", "09"));
        assertEquals("甲,丙", CodeTableManager.getNamesByCodes(ctx, "T", "01,03"));
        // The full-width comma in "甲，乙" splits names just as an ASCII comma does.
        assertEquals("01,02", CodeTableManager.getCodeByName(ctx, "T", new StringBuilder("甲，乙")));
        assertEquals("02,03", CodeTableManager.getCodeByNames(ctx, "T", "乙,丙"));
        // This overload also filters by parent code, here 01 under table U.
        assertEquals("01", CodeTableManager.getCodeByName(ctx, "U", "01", "甲"));
        // Names come back in ORDERID order 1, 2, 3 (乙, 丙, 甲), not in code order.
        assertEquals(Arrays.asList("乙", "丙", "甲"), CodeTableManager.getListNameByCodeTable(ctx, "T", "0"));
        // The first row is again the one with the lowest ORDERID (code 02), and its keys are
        // lower-case.
        assertEquals("02", CodeTableManager.findPubCodeTable(ctx, "T").get(0).get("code"));
        // Each code is trimmed after the comma, and the note goes in parentheses after the last
        // name.
        assertEquals("甲,乙(注)", ControlsUtil.isNulls(ctx, "01, 02", "T", "注"));
        // The literal string "null" counts as empty.
        assertEquals("", ControlsUtil.isNulls(ctx, "null", "T", "注"));
    }

    @Test
    public void documentStatusIsSetAndDeletedByPdfName() {
        DBManager.getConnection(ctx).execSQL("insert into data_ws(pdf_name, ws_status) values (?, ?)", new Object[]{"a.pdf", "0"});
        CodeTableManager.getStatusUpdate(ctx, "a.pdf", "1");
        assertEquals("1", DBManager.queryListString(ctx, "select ws_status from data_ws", null).get(0));
        CodeTableManager.deleteDataTable(ctx, "a.pdf");
        // Once the row is deleted, the query returns null rather than an empty list.
        assertNull(DBManager.queryListString(ctx, "select ws_status from data_ws", null));
    }

    @Test
    public void choiceDialogsWriteTheChosenNames() {
        EditText edit = new EditText(ctx);
        ControlsUtil.showSingleChoiceDialog(ctx, Arrays.asList("甲", "乙"), new StringBuilder(), "选择", edit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("乙", edit.getText().toString());

        // The items follow ORDERID order (乙, 丙, 甲), so ticking items 0 and 2 writes "乙,甲".
        ControlsUtil.showMultipleChoiceDialog(ctx, "T", "0", new StringBuilder(), "选择", edit);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("乙,甲", edit.getText().toString());

        // A null item list shows a toast instead of a dialog.
        ControlsUtil.showSingleChoiceDialog(ctx, null, new StringBuilder(), "选择", edit);
        assertEquals("没有获取到可选择项", ShadowToast.getTextOfLatestToast());
    }
}
