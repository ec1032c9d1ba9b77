// Declares the framework's Bundle for the billing AIDL; Debian's aidl has no framework.aidl.
package android.os;

parcelable Bundle;
