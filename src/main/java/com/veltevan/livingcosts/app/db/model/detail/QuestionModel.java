/*
 * A question text with its answer; both start as empty strings.
 */
package com.veltevan.livingcosts.app.db.model.detail;

public class QuestionModel {
	public String content = "";
	public String answer = "";
	public QuestionModel() {
		super();
	}
	public QuestionModel(String content, String answer) {
		super();
		this.content = content;
		this.answer = answer;
	}
}
