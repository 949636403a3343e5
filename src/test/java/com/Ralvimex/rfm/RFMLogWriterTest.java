package com.Ralvimex.rfm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class RFMLogWriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordsFollowTheWritersLayout() throws Exception {
        TagTimeStamp time = new TagTimeStamp();
        time.set_lTimeStamp(1765000000123L);
        TagCustomerReportIssue issue = new TagCustomerReportIssue();
        issue.set_lTimeStamp(1765000000456L);
        issue.set_strPhoneID("0912345678");
        issue.set_CustomerIssueType(102);
        issue.set_strMessage("dropped twice");
        issue.set_iMessageLength(13);
        File out = new File(tmp.getRoot(), "R.rfm");

        new RFMLogWriter().WriteToFile(Arrays.<TagRFM>asList(time, issue), out.getPath());

        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(12 + 76 + 13, b.remaining());
        assertEquals(12, b.getShort());
        assertEquals(RFMEngine.RFMTAG_TIMESTAMP, b.getShort());
        assertEquals(1765000000123L, b.getLong());
        assertEquals(76 + 13, b.getShort());
        assertEquals(RFMEngine.RFMTAG_CUSTOMER_REPORT_ISSUE, b.getShort() & 0xFFFF);
        assertEquals(1765000000456L, b.getLong());
        byte[] phone = new byte[20];
        b.get(phone);
        assertEquals("0912345678", new String(phone, StandardCharsets.US_ASCII).trim());
        b.position(b.position() + 40);
        assertEquals(102, b.getShort());
        assertEquals(13, b.getShort());
        byte[] message = new byte[13];
        b.get(message);
        assertArrayEquals("dropped twice".getBytes(StandardCharsets.US_ASCII), message);
    }
}
