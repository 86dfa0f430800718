// Stand-in for the JPush Android client: a report that keeps what it was made from.
package cn.jiguang.g;

public class h {
    public final String name, info;

    private h(String name, String info) { this.name = name; this.info = info; }

    public static h a(String name, String info) { return new h(name, info); }

    public static h a(String name) { return new h(name, null); }
}
