package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.PListObject;

/**
 * Stand-in for the plist library: holds the plist that the parser read.
 */
public class PListXMLHandler {

    private PList plist;

    public PList getPlist() {
        return plist;
    }

    void setPlist(PList plist) {
        this.plist = plist;
    }

    public static class PList {
        private final PListObject root;

        PList(PListObject root) {
            this.root = root;
        }

        public PListObject getRootElement() {
            return root;
        }
    }
}
