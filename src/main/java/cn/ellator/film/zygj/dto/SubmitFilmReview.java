/*
 * Message for a film review submission; its body gives the average score as a float and a review
 * type code as an int.
 */
package cn.ellator.film.zygj.dto;

import cn.ellator.film.zygj.content.message.JMessage;

import java.io.Serializable;

/**
 * 提交影评
 * 
 */
public class SubmitFilmReview extends JMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public class SubmitFilmReviewBody {
        /** 平均评分*/public float avScore;
        /**
         * Plain int code; this class enforces no range or set of allowed values.
         */
        public int reviewType;
    }

    private SubmitFilmReviewBody body;

    public SubmitFilmReviewBody getBody() {
        return body;
    }

    public void setBody(SubmitFilmReviewBody body) {
        this.body = body;
    }
}
