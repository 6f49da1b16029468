<?xml version="1.0" encoding="ISO-8859-1"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "helpset_2_0.dtd">
<helpset version="2.0">
  <title>Bergman shell help</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="EvvoLioHelp.jhm"/>
  </maps>
</helpset>
