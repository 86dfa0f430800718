/*
 * Holds fixed sample records as JSON text, one object per array element, each with a name, a
 * gender and direction flag of 0 or 1, a type code, and time and pass strings that carry their
 * display label inside the value.
 */
package com.zentetor.lst.common.test;

public class TestData {
    /**
     * Four records with type codes 0 to 3 in order; gender and direction alternate, so parsing all
     * four yields both values of each flag.
     */
    public static final String[] kPassPageData = new String[]{
            "{       \n" +
            "    \"name\":\"王五\",\n" +
            "    \"gender\": 0, \n" +
            "    \"time\": \"时间：2018-02-08 10:21:31\", \n" +
            "    \"pass\" : \"通道：尚志苑A栋\" ,\n" +
            "    \"direction\": 0,\n" +
            "    \"type\":0\n" +
            "}",
            "{       \n" +
            "    \"name\":\"张三\",\n" +
            "    \"gender\": 1, \n" +
            "    \"time\": \"时间：2018-03-08 10:21:31\", \n" +
            "    \"pass\" : \"通道：尚志苑B栋\" ,\n" +
            "    \"direction\": 1,\n" +
            "    \"type\":1\n" +
            "}",
            "{       \n" +
            "    \"name\":\"李四\",\n" +
            "    \"gender\": 1, \n" +
            "    \"time\": \"时间：2018-04-08 10:21:31\", \n" +
            "    \"pass\" : \"通道：尚志苑C栋\" ,\n" +
            "    \"direction\": 0,\n" +
            "    \"type\":2\n" +
            "}",
            "{       \n" +
            "    \"name\":\"赵六\",\n" +
            "    \"gender\": 0, \n" +
            "    \"time\": \"时间：2018-05-08 10:21:31\", \n" +
            "    \"pass\" : \"通道：尚志苑D栋\" ,\n" +
            "    \"direction\": 1,\n" +
            "    \"type\":3\n" +
            "}"
    };
}
