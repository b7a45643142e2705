/*
 * Walks a run of mixed XML content for JDOM formatted output, writing text and CDATA exactly as
 * stored instead of trimming them. analyzeMultiText drops a run made only of newline-led
 * whitespace text, and otherwise passes every item through unchanged.
 */
package com.garravan.irt.devops.pitocpimigration.mapping;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jdom2.Content;
import org.jdom2.Content.CType;
import org.jdom2.Text;
import org.jdom2.Verifier;
import org.jdom2.output.support.AbstractFormattedWalker;
import org.jdom2.output.support.FormatStack;

@Slf4j
public class CustomWalker extends AbstractFormattedWalker {

    public CustomWalker(final List<? extends Content> content, final FormatStack fstack, final boolean escape) {
        super(content, fstack, escape);
    }

    @Override
    protected void analyzeMultiText(MultiText mtext, int offset, int len) {
        // Search for trailing whitespace-only data...
        int ln = len;
        // Scans backwards while each item is a Text that starts with a newline and is all XML
        // whitespace; a Text of only spaces, or any non-text item, stops the scan.
        while (--ln >= 0) {
            Content c = get(offset + ln);
            if (!(c instanceof Text) || !c.getValue().startsWith("\n") || !Verifier.isAllXMLWhitespace(c.getValue())) {
                break;
            }
        }

        // ln below zero means every item matched, e.g. a lone "\n  " text, so nothing is appended;
        // otherwise all items, trailing whitespace included, are written below.
        if (ln < 0) {
            // only whitespace
            return;
        }

        for (int i = 0; i < len; i++) {
            Content c = get(offset + i);
            CType cType = c.getCType();
            // Trim.NONE keeps text and CDATA exactly as written; any other content type is handed
            // on raw.
            switch (cType) {
                case Text:
                    mtext.appendText(Trim.NONE, c.getValue());
                    break;
                case CDATA:
                    mtext.appendCDATA(Trim.NONE, c.getValue());
                    break;
                default:
                    mtext.appendRaw(c);
                    break;
            }
        }
    }
}
