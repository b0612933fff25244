/*
 * Turns the screen's publish requests into DynamicRepository calls: media and voice are uploaded
 * first, then publishDynamic or publishVoice create the dynamic from the text plus uploaded ids.
 * Entries of TYPE_ADD are skipped when comma-joined strings are built.
 */
package com.normemex.voice.user.ui.dynamic;

import android.app.Application;

import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.user.audio.MediaUtils;
import com.normemex.voice.user.data.model.LocalDeployMediaData;
import com.normemex.voice.user.data.repository.DynamicRepository;

import java.util.List;

public class DeployViewModel extends AbsViewModel<DynamicRepository> {


    public DeployViewModel(Application application) {
        super(application);
    }


    /**
     * Video goes to uploadVideo with the whole list; pictures go to uploadPictures with
     * comma-joined file extensions, e.g. a.jpg and b.png give "jpg,png" once the trailing comma is
     * cut; other types do nothing.
     */
    public void publishMedia(List<LocalDeployMediaData> datas, int type) {


        if (type == LocalDeployMediaData.TYPE_VIDEO) {
            mRepository.uploadVideo(datas, "", "", 1);
        } else if (type == LocalDeployMediaData.TYPE_PIC) {


            StringBuffer gather = new StringBuffer();

            for (LocalDeployMediaData item : datas) {

                if (item.mediaType == LocalDeployMediaData.TYPE_ADD) {
                    continue;
                }
                // Takes the text after the last dot; a name with no dot gives lastIndexOf -1, so
                // the whole name is used.
                String suffix = item.fileName.substring(item.fileName.lastIndexOf(".") + 1, item.fileName.length());
                gather.append(suffix);
                gather.append(",");
            }


            mRepository.uploadPictures(datas, gather.toString().substring(0, gather.toString().length() - 1));


        }


    }


    public void publishDynamic(List<LocalDeployMediaData> datas, String message) {


        // The dynamic type is derived from both the text and the media list before ids are
        // gathered.
        int type = MediaUtils.getDynamicType(message, datas);


        // Stays empty without media; otherwise each qnId is joined by commas, e.g. 12 and 34 give
        // "12,34".
        String qiniuIds = "";
        if (MediaUtils.hasMedia(datas)) {

            StringBuffer gather = new StringBuffer();

            for (LocalDeployMediaData item : datas) {

                if (item.mediaType == LocalDeployMediaData.TYPE_ADD) {
                    continue;
                }

                gather.append(item.qnId);
                gather.append(",");
            }

            qiniuIds = gather.toString().substring(0, gather.length() - 1);
        }

        mRepository.addDynamic(message, qiniuIds, type, 1);


    }

    /**
     * Sends qnId as a string with dynamic type 3.
     */
    public void publishVoice(String msg, int qnId) {
        mRepository.addDynamic(msg, qnId + "", 3, 1);
    }

    public void publishAudio(String filePath, int duration, int type) {
        mRepository.uploadVoice(filePath, duration, type);
    }
}
