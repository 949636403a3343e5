package com.Ralvimex.utils;

/** A WCDMA neighbour cell. */
public class NeighborData3G {
    public int CID, PSC, ECIO, RSCP;

    public NeighborData3G(int cid, int psc, int ecio, int rscp) {
        CID = cid;
        PSC = psc;
        ECIO = ecio;
        RSCP = rscp;
    }
}
