/* Stand-in for the platform's attachment service: file permission checking is on when the system property attachment.checkfilepermission is true. */
package kd.bos.mservice.attachment;

public class AttachmentServiceImpl implements IAttachmentService {
    @Override
    public boolean checkFilePermission() {
        return Boolean.getBoolean("attachment.checkfilepermission");
    }
}
