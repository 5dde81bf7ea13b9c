// Stand-in for the afinal library's HTTP callback (not served by a registry): each step does
// nothing until a subclass overrides it.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
