/*
 * Names of the contact fields for up to three phone numbers and three email addresses. Each value
 * array lines up index by index with its type array; for example, index 1 pairs secondary_phone
 * with secondary_phone_type.
 */
package com.valvirix.view;

final public class ContactFieldNames
{
    public static final String[] PHONE_NUMBER_FIELDS =
        {
            "phone",
            "secondary_phone",
            "tertiary_phone"
        };

    public static final String[] PHONE_TYPE_FIELDS =
        {
            "phone_type",
            "secondary_phone_type",
            "tertiary_phone_type"
        };

    public static final String[] EMAIL_FIELDS =
        {
            "email",
            "secondary_email",
            "tertiary_email"
        };

    public static final String[] EMAIL_TYPE_FIELDS =
        {
            "email_type",
            "secondary_email_type",
            "tertiary_email_type"
        };
}
