/*
 * Keeps an archive id and a token id as given, both empty by default, and decrypts the token only
 * on request.
 */
package com.solvotro.sc.zjs.model.login;

import com.solvotro.sc.zjs.codec.CipherUtils;
import com.solvotro.sc.zjs.util.ObjectUtils;

import java.io.Serializable;

/**
 * 用户登陆属性
 */
public class LoginAttrs implements Serializable {
    private String archiveId = "";
    private String TOKENID = "";

    public String getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(String archiveId) {
        this.archiveId = archiveId;
    }

    public String getTOKENID() {
        return TOKENID;
    }

    /**
     * Decrypts a local copy only when the token is non-empty; if decryption throws, the trace is
     * printed and the stored token is returned as is.
     */
    public String getDecryptTOKENID() {
        String tokenId = TOKENID;
        if (ObjectUtils.isNotEmpty(tokenId)) {
            try {
                tokenId = CipherUtils.decrypt(tokenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tokenId;
    }

    public void setTOKENID(String TOKENID) {
        this.TOKENID = TOKENID;
    }

}
