package com.Ralvimex.utils;

/** An LTE neighbour cell. */
public class LTENeighborData {
    public int PCI, LCI, RSRQ, RSRP;

    public LTENeighborData(int pci, int lci, int rsrq, int rsrp) {
        PCI = pci;
        LCI = lci;
        RSRQ = rsrq;
        RSRP = rsrp;
    }
}
