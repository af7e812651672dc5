/*
 * Checks three model and settings behaviours, each on its own. The first is the certificate-check
 * setting read from default shared preferences. The second is the JSON an upload model builds for
 * a file message. The third is a token id that is decrypted when it holds ciphertext and returned
 * unchanged otherwise.
 */
package com.solvotro.sc.zjs.model;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import com.alibaba.fastjson.*;
import com.solvotro.AppTestCase;
import com.solvotro.sc.zjs.codec.CipherUtils;
import com.solvotro.sc.zjs.model.js.UploadModel;
import com.solvotro.sc.zjs.model.login.LoginAttrs;
import com.solvotro.sc.zjs.network.SettingsManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ModelsAndSettingsTest extends AppTestCase {

    @Test
    public void certificateCheckReadsItsPreferenceWithTheResourceDefault() {
        // With nothing stored the setting reads true, and storing false under the preference key
        // must then change the answer.
        assertTrue(SettingsManager.securityCheckCertificate());
        // commit() writes synchronously, so the very next read already sees false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("security_check_certificate", false).commit();
        assertFalse(SettingsManager.securityCheckCertificate());
    }

    @Test
    public void uploadJsonCarriesTheFile() {
        UploadModel upload = new UploadModel();
        // The quotes in the name check that getJson escapes them, so the parsed content matches
        // exactly.
        upload.setFileName("运单\"1\".pdf");
        upload.setSmallIcon("https://files.example/i.png");
        upload.setFilepath("https://files.example/f.pdf");
        upload.setFileSize("2048");
        JSONObject json = JSON.parseObject(upload.getJson());
        assertEquals(" forwarding", json.getString("type"));
        assertEquals("file", json.getString("childType"));
        JSONObject data = json.getJSONObject("data");
        assertEquals("文件", data.getString("title"));
        assertEquals("运单\"1\".pdf", data.getString("content"));
        assertEquals("https://files.example/f.pdf", data.getString("url"));
        assertEquals("2048", data.getString("size"));
    }

    @Test
    public void tokenIdDecryptsOrComesBackAsStored() throws Exception {
        LoginAttrs attrs = new LoginAttrs();
        attrs.setTOKENID(CipherUtils.encrypt("token-1"));
        assertEquals("token-1", attrs.getDecryptTOKENID());
        // A value that is not CipherUtils ciphertext is expected back as stored instead of
        // failing.
        attrs.setTOKENID("plain");
        assertEquals("plain", attrs.getDecryptTOKENID());
    }
}
