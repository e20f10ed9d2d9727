// Stands in for the accessibility enhance app's (com.vivo.accessibilityenhance) parcelable answer:
// a result code (200 on success), the component in front and a data Bundle.
package vivo.accessibilityenhance.server;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AccessibilityEnhanceInfo implements Parcelable {
    private int resultCode;
    private ComponentName componentName;
    private Bundle data;

    public AccessibilityEnhanceInfo(int resultCode, ComponentName componentName, Bundle data) {
        this.resultCode = resultCode;
        this.componentName = componentName;
        this.data = data;
    }

    protected AccessibilityEnhanceInfo(Parcel in) {
        resultCode = in.readInt();
        componentName = in.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(in) : null;
        data = in.readBundle(getClass().getClassLoader());
    }

    public int getResultCode() {
        return resultCode;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        if (componentName != null) {
            dest.writeInt(1);
            componentName.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
        dest.writeBundle(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessibilityEnhanceInfo> CREATOR = new Creator<AccessibilityEnhanceInfo>() {
        @Override
        public AccessibilityEnhanceInfo createFromParcel(Parcel in) {
            return new AccessibilityEnhanceInfo(in);
        }

        @Override
        public AccessibilityEnhanceInfo[] newArray(int size) {
            return new AccessibilityEnhanceInfo[size];
        }
    };
}
