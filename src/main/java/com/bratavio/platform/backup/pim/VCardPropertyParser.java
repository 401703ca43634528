package com.bratavio.platform.backup.pim;

import com.bratavio.platform.utils.StringUtils;

import java.util.Vector;

/**
 * VCardPropertyParser takes a contact property entity and parses it to be
 * stored in the internal VCardContact data structure.
 */
final class VCardPropertyParser implements VCardPropertyListener {

    /**
     * VCardContact which shall contain the parsed data.
     */
    final VCardContact target;

    /**
     * Construct an instance of VCardPropertyParser, which shall parse the contact and
     * set data in the given target VCardContact instance.
     *
     * @param targetContact The VCardContact instance, which shall be used to put in the parsed
     *                      data.
     */
    VCardPropertyParser(final VCardContact targetContact) {
        target = targetContact;
    }

    /**
     * Parse the property and set the data in the target contact instance accordingly.
     *
     * @param prop Property name.
     * @param params Property params vector.
     * @param value Property value.
     */
    @Override
    public final void parseProperty(final String prop, final Vector<String> params,
                                    final String value) {
        // Property names are matched exactly and case-sensitively. Names not listed are ignored.
        if (prop.equals("FN")) {
            // Repeated FN values are kept and joined by newlines, not replaced.
            if (!target.formattedName.equals("")) {
                target.appendFormattedName("\n");
            }
            target.appendFormattedName(value);
        } else if (prop.equals("X-STARRED")) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value, and nothing
            // here catches it.
            this.target.starred = Integer.parseInt(value);
        } else if (prop.equals("BDAY")) {
            target.birthday = value;
        } else if (prop.equals("X-ACC-NAME")) {
            this.target.accountName = value;
        } else if (prop.equals("X-ACC-TYPE")) {
            this.target.accountType = value;
        } else if (prop.equals("SOURCEID")) {
            this.target.sourceId = value;
        } else if (prop.equals("AGGREGATIONMODE")) {
            this.target.aggregationMode = Integer.parseInt(value);
        } else if (prop.equals("X-ANNIVERSARY")) {
            this.target.anniversary = value;
        } else if (prop.equals("X-SIPADDR")) {
            this.target.sipAddress = value;
        } else if (prop.equals("X-GROUP")) {
            this.target.group = value;
        } else if (prop.equals("X-PHONETIC-FIRST-NAME")) {
            this.target.phoneticFirstName = value;
        } else if (prop.equals("X-PHONETIC-MIDDLE-NAME")) {
            this.target.phoneticMiddleName = value;
        } else if (prop.equals("X-PHONETIC-LAST-NAME")) {
            this.target.phoneticLastName = value;
        } else if (prop.equals("N")) {
            // Parts are family, given, middle, prefix and suffix in that order. Empty parts leave
            // the field unset and parts after the fifth are ignored. split drops trailing empty
            // strings, so "Doe;John;;Dr;" yields four parts with Dr as the prefix.
            final String[] nameParts = value.split(";");
            // Each N line replaces any earlier name parts, so the last one wins.
            this.target.name = new ContactName();
            int len = nameParts.length;
            for (int i = 0; i < len; i++) {
                // Decoding happens after the split, so it cannot create new part boundaries.
                nameParts[i] = StringUtils.decodeSemicolon(nameParts[i]);
                switch (i) {
                case 0:
                    if (!nameParts[i].equals("")) {
                        this.target.name.familyName = nameParts[i];
                    }
                    break;
                case 1:
                    if (!nameParts[i].equals("")) {
                        this.target.name.givenName = nameParts[i];
                    }
                    break;
                case 2:
                    if (!nameParts[i].equals("")) {
                        this.target.name.middleName = nameParts[i];
                    }
                    break;
                case 3:
                    if (!nameParts[i].equals("")) {
                        this.target.name.prefix = nameParts[i];
                    }
                    break;
                case 4:
                    if (!nameParts[i].equals("")) {
                        this.target.name.suffix = nameParts[i];
                    }
                    break;
                default:

                    break;
                }
            }
        }

    }

}
