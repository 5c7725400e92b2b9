// Stand-in for the UGC SDK's record parts (the SDK is a camera, encoder and player engine, not
// rebuilt): the part files of a record, in order; each pause of the recorder ends one. Only the
// files that the recorder wrote are deleted with their parts; an inserted file stays.
package com.tencent.ugc;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TXUGCPartsManager {

    private final List<String> mParts = new ArrayList<>();
    private final Set<String> mWritten = new HashSet<>();

    void addPart(String path) {
        mParts.add(path);
        mWritten.add(path);
    }

    public int getDuration() {
        long duration = 0;
        for (String part : mParts) {
            duration += StandinVideo.duration(part);
        }
        return (int) duration;
    }

    public List<String> getPartsPathList() {
        return new ArrayList<>(mParts);
    }

    public void deleteLastPart() {
        deletePart(mParts.size() - 1);
    }

    /** An index out of range does nothing. */
    public void deletePart(int index) {
        if (index >= 0 && index < mParts.size()) {
            String part = mParts.remove(index);
            if (mWritten.remove(part)) {
                new File(part).delete();
            }
        }
    }

    public void deleteAllParts() {
        while (!mParts.isEmpty()) {
            deleteLastPart();
        }
    }

    public void insertPart(String path, int index) {
        if (index >= 0 && index <= mParts.size()) {
            mParts.add(index, path);
        }
    }
}
