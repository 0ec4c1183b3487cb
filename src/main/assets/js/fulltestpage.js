// Full test: Submit sends the result, with every answered question validated; in a review the
// page is read-only and Restart archives the result.
function submitFullTest() {
  var validate = {};
  questions().forEach(function (q) {
    var answers = answersOf(q);
    if (answers.length) validate[q.getAttribute('question-seq')] = isCorrect(q, answers);
  });
  var result = collectState(validate, '100');
  result.answered = result.answered || {};
  result.validate = validate;
  result.totalSeconds = totalSeconds;
  result.atquestion = atquestion;
  testPageJSInterface.submitFullTest(JSON.stringify(result));
}

function restartFullTest() {
  testPageJSInterface.restartFullTest();
}
