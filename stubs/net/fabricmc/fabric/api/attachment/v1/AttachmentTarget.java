// Stand-in for Fabric API: what holds attachments (the stand-in Entity).
package net.fabricmc.fabric.api.attachment.v1;

public interface AttachmentTarget {
    <A> A getAttached(AttachmentType<A> type);

    <A> A getAttachedOrCreate(AttachmentType<A> type);

    <A> void setAttached(AttachmentType<A> type, A value);
}
