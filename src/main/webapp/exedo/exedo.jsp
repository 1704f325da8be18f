<%@ page pageEncoding="utf-8" contentType="text/html; charset=utf-8"%>
<%-- The application page (isApp): the pane as a whole page. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>${paneModelTitle}</title>
</head>
<body>
<h1>${paneModelTitle}</h1>
<div id="${paneModelUid}">${paneModelContent}</div>
</body>
</html>
