package com.Ralvimex.sdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class SDMRoundTripTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static <T extends TagSDM> T stamp(T tag, long unixMillis) {
        tag.set_lTimeStamp(JDataFormatHelper.UTimeStampToQTimeStamp(unixMillis));
        return tag;
    }

    @Test
    public void tagsWrittenOneByOneReadBackWithTheirValues() throws Exception {
        File log = tmp.newFile("I_test.sdm");
        SDMFileWriter writer = new SDMFileWriter();
        long t0 = 1765000000123L;

        TagPlanMainInfo plan = stamp(new TagPlanMainInfo(), t0);
        plan.set_strVersion("1.0.0.0");
        plan.set_iNetworkType(SDMFile.SDM_NETWORK_TYPE_NR);
        TagGPSInfo gps = stamp(new TagGPSInfo(), t0 + 1000);
        gps.set_strTime("120000");
        gps.set_strLonglitude("121.56541");
        gps.set_strLatitude("25.03300");
        gps.set_strHead("090");
        gps.set_strSpeed("012");
        gps.set_iSource(1);
        gps.set_iData_ind(2);
        Tag5GNR nr = stamp(new Tag5GNR(), t0 + 2000);
        nr.setiVersion("1.0.0.0");
        nr.setiMCC(466);
        nr.setiMNC(92);
        nr.setiPCI(501);
        nr.setiNCI(68719476735L);
        nr.setiCSI_RSRP(-97);
        nr.setiSS_RSRP(-101);
        TagThroughput thr = stamp(new TagThroughput(), t0 + 3000);
        thr.set_lThroughput(5_000_000_000L);
        thr.set_lLoadTime(8123);
        thr.set_lLoadBytes(3_000_000_000L);
        TagIndoorPositionInfo pos = stamp(new TagIndoorPositionInfo(), t0 + 4000);
        pos.set_dXAxis(123.5);
        pos.set_dYAxis(-7.25);
        TagLTECA5G ca = stamp(new TagLTECA5G(), t0 + 5000);
        ca.set_iIP_Address("10.1.2.3");

        for (TagSDM tag : new TagSDM[]{plan, gps, nr, thr, pos, ca}) writer.WriteAppendFile(tag, log.getPath());

        SDMFile file = new SDMFile();
        assertTrue(file.readFromFile(log));
        assertEquals(6, file.m_tagArray.size());
        assertEquals("10.1.2.3", ((TagLTECA5G) file.m_tagArray.get(5)).get_iIP_Address());

        TagPlanMainInfo plan2 = (TagPlanMainInfo) file.m_tagArray.get(0);
        assertEquals(SDMFile.SDM_NETWORK_TYPE_NR, plan2.get_iNetworkType());
        assertEquals(t0, JDataFormatHelper.QTimeStampToUTimeStamp(plan2.get_lTimeStamp()));
        TagGPSInfo gps2 = (TagGPSInfo) file.m_tagArray.get(1);
        assertEquals("121.56541", gps2.get_lLonglitude().trim());
        assertEquals("25.03300", gps2.get_lLatitude().trim());
        assertEquals(1, gps2.get_iSource());
        assertEquals(2, gps2.get_iData_ind());
        Tag5GNR nr2 = (Tag5GNR) file.m_tagArray.get(2);
        assertEquals(466, nr2.getiMCC());
        assertEquals(68719476735L, nr2.getiNCI());
        assertEquals(-97, nr2.getiCSI_RSRP());
        assertEquals(-101, nr2.getiSS_RSRP());
        TagThroughput thr2 = (TagThroughput) file.m_tagArray.get(3);
        assertEquals(5_000_000_000L, thr2.get_lThroughput());
        assertEquals(8123, thr2.get_lLoadTime());
        assertEquals(3_000_000_000L, thr2.get_lLoadBytes());
        TagIndoorPositionInfo pos2 = (TagIndoorPositionInfo) file.m_tagArray.get(4);
        assertEquals(123.5, pos2.get_dXAxis(), 0);
        assertEquals(-7.25, pos2.get_dYAxis(), 0);
        assertEquals(t0 + 4000, JDataFormatHelper.QTimeStampToUTimeStamp(pos2.get_lTimeStamp()));
    }

    @Test
    public void timeStampsFitTheHeaderAndKeepTheirOrder() {
        long now = 1765000000000L;
        long q = JDataFormatHelper.UTimeStampToQTimeStamp(now);
        assertTrue(q > 0 && q < (1L << 48));
        assertTrue(JDataFormatHelper.UTimeStampToQTimeStamp(now + 1) > q);
        assertEquals(now, JDataFormatHelper.QTimeStampToUTimeStamp(q));
    }
}
