// Stand-in for the 4399 anti-addiction SDK (cn.m4399.operate): the init listener.
package cn.m4399.operate;

public interface OpeInitedListener {
    void onInitFinished();
}
