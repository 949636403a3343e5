package com.Ralvimex.utils;

/** An NR neighbour cell. */
public class NeighborDataNr {
    public int PCI, NCI, CsiRsrq, CsiRsrp;

    public NeighborDataNr(int pci, int nci, int csiRsrq, int csiRsrp) {
        PCI = pci;
        NCI = nci;
        CsiRsrq = csiRsrq;
        CsiRsrp = csiRsrp;
    }
}
