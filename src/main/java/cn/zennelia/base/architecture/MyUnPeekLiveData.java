/*
 * Makes postValue public; LiveData delivers posted values through setValue on the main thread, so
 * those values also advance the version.
 */
package cn.zennelia.base.architecture;

/**
 * 公开postValue()和setValue()的MyProtectedUnPeekLiveData
 */
public class MyUnPeekLiveData<T> extends MyProtectedUnPeekLiveData<T> {
    @Override
    public void postValue(T t) {
        super.postValue(t);
    }

    /**
     * 此方法依旧是在主线程使用
     */
    @Override
    public void setValue(T t) {
        super.setValue(t);
    }
}
