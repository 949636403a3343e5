package com.Ralvimex.utils;

/** A GSM neighbour cell. */
public class NeighborDataGsm {
    public int CID, LAC, SS;

    public NeighborDataGsm(int cid, int lac, int ss) {
        CID = cid;
        LAC = lac;
        SS = ss;
    }
}
